/*
 * Holds the server's base address and the relative request paths of the app's endpoints. Callers
 * build a full request address by concatenating https with one path, as HistoryActivity does with
 * queryHistoryInfo.
 */
package com.norrolin.httpUtil;

public class Url {
	
       /**
        * The base prefix ends in a slash, and every path below starts without one, so plain
        * concatenation yields exactly one separator.
        */
       public static String https ="https://203.0.113.10:8005/";
     
	   public static String fristUrl="rzzlapp/count/indexCount"; //获得在线，离线，报警等车辆数据
	   public static String queryRootNode="rzzlapp/agency/queryRootNode";
	   public static String queryNowGpsInfo="rzzlapp/gps/queryNowGpsInfo";// 获取当前位置点
	   public static String queryHistoryInfo="rzzlapp/gps/queryHistoryInfo";//获得历史轨迹
	   public static String queryNodeListInfo="rzzlapp/agency/queryNodeListInfo";//获得单位列表
	   public static String login="rzzlapp/user/login";//登录请求地址
	   public static String queryVehicleHotPoint="rzzlapp/count/queryVehicleHotPoint";//获得单个车辆热点查询
	   public static String queryVehicleUsualRunRoad="rzzlapp/count/queryVehicleUsualRunRoad";//获得常用路线
	   public static String queryVehicleInfo="rzzlapp/count/queryVehicleInfo";//查询车辆信息
	   public static String queryAlarmInfo="rzzlapp/gps/queryAlarmInfo";//查询车辆报警信息
	   public static String queryAlarmCount="rzzlapp/gps/queryAlarmCount";//查询车辆报警数量
	   public static String update_Password="rzzlapp/user/updatePassword";//修改密码
	   public static String outAppURL="rzzlapp/user/logout";//退出登录
	   public static String unbindFence="rzzlapp/count/unbindFence";//删除围栏信息
	   public static String bindingFence="rzzlapp/count/bindingFence";//绑定围栏信息
	   public static String update_hz="rzzlapp/gps/setTimeReport";//修改回传间隔时间
}
