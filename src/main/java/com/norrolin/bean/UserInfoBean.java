/*
 * Keeps one process-wide user session object: the selected agency, the login flag and the received
 * push message live in memory, while user name, password and device token are mirrored to SPUtils
 * storage under fixed keys. Getters for those three reload the stored value on every call and
 * overwrite the field, and setters write storage first, then the field. logout and clearUserInfo
 * reset the stored password and the agency selection through the singleton.
 */
package com.norrolin.bean;

import com.norrolin.httpUtil.SPUtils;
import com.norrolin.sagplatform.activity.MyActivityManager;
import com.norrolin.sagplatform.activity.SageApplication;
import com.umeng.message.entity.UMessage;

public class UserInfoBean {
    private GencyInfoBean gencyInfoBean = new GencyInfoBean(); // 选择的机构信息
    private String userName;  // 用户名
    private String passWord;  // 密码（发给服务器的加密形式，不存明文）
    private String deviceToken; // 设备Token
    private UMessage umMessage; // 接收推送的消息
    private boolean isLogin; // 判断是否登录

    public UMessage getUmMessage() {
        return umMessage;
    }

    public void setUmMessage(UMessage umMessage) {
        this.umMessage = umMessage;
    }

    public GencyInfoBean getGencyInfoBean() {
        return gencyInfoBean;
    }

    public void setGencyInfoBean(GencyInfoBean gencyInfoBean) {
        this.gencyInfoBean = gencyInfoBean;
    }

    public String getUserName() {
        // Reads from SPUtils with "" as the fallback, so a name never stored comes back as ""
        // rather than null; the cached field is replaced on each call.
        userName = (String)SPUtils.get(SageApplication.getInstance(), "sg_UserName", "");
        return userName;
    }

    public void setUserName(String userName) {
        SPUtils.put(SageApplication.getInstance(), "sg_UserName", userName);
        this.userName = userName;
    }

    public String getPassWord() {
        passWord = (String)SPUtils.get(SageApplication.getInstance(), "sg_PassWord", "");
        return passWord;
    }

    public void setPassWord(String passWord) {
        SPUtils.put(SageApplication.getInstance(), "sg_PassWord", passWord);
        this.passWord = passWord;
    }

    public String getDeviceToken() {
        deviceToken = (String)SPUtils.get(SageApplication.getInstance(), "sg_deviceToken", "");
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        SPUtils.put(SageApplication.getInstance(), "sg_deviceToken", deviceToken);
        this.deviceToken = deviceToken;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    private static UserInfoBean instance = null; // 单例设计模式
    /**
     * Synchronized, so concurrent first calls create only one instance; the private constructor
     * stops other code from making more.
     */
    public synchronized static UserInfoBean getInstance() {
        if(null == instance) {
            instance = new UserInfoBean();
        }
        return instance;
    }
    private UserInfoBean(){}

    /**
     * 退出，清除缓存数据
     */
    public void logout(){
        // Clears only the password and the agency selection; the stored user name and device token
        // stay, so their getters still return them after logout.
        isLogin = false;
        UserInfoBean.getInstance().clearUserInfo();
        MyActivityManager.getInstance().finishApp();
    }

    /**
     * 清除密码和选择的机构信息
     */
    public void clearUserInfo(){
        UserInfoBean.getInstance().setPassWord("");
        UserInfoBean.getInstance().getGencyInfoBean().clearGencyInfo();
    }

}
