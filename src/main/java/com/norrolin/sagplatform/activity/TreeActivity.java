/*
 * Lets the user browse the organisation tree one level at a time, starting with the children of
 * the stored agencyId. Each fetch runs on its own thread, signs the request with an MD5 of token
 * plus timestamp, and posts the result to a main-looper Handler. The handler builds the
 * SimpleTreeAdapter (7), grafts children under the clicked row (8), shows a toast (17) or logs out
 * (85). Clicking a branch that has no children yet triggers the next fetch.
 */
package com.norrolin.sagplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.norrolin.bean.ListBean;
import com.norrolin.bean.NodeListBean;
import com.norrolin.bean.UserInfoBean;
import com.norrolin.httpUtil.OkHttpUtils;
import com.norrolin.httpUtil.SPUtils;
import com.norrolin.httpUtil.Url;
import com.norrolin.sagplatform.R;
import com.norrolin.tree.bean.FileBean;
import com.norrolin.tree.bean.Node;
import com.norrolin.tree.bean.TreeListViewAdapter;
import com.norrolin.treeAdapter.SimpleTreeAdapter;
import com.norrolin.util.MD5Util;
import com.norrolin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构选择：列出本机构的下级机构，点开一行加载它的下级，点名称选中并返回
 */
public class TreeActivity extends BaseActivity {
    private ListView mTree;
    private SimpleTreeAdapter<FileBean> mAdapter;
    private String toastMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree);
        initWidget();
        // The handler must exist before getNodeList starts, because the worker thread posts its
        // result to it.
        initHandler();
        showRoundProcessDialog();
        // 第一层：用户所在机构的下级
        getNodeList((String) SPUtils.get(ctx, "agencyId", ""), -1);
    }

    @Override
    protected void initWidget() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        mTree = (ListView) findViewById(R.id.tree_list);
    }

    @Override
    protected void widgetClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    protected void initHandler() {
        handler = new Handler(getMainLooper()) {
            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                // Every reply closes the loading dialog, whichever of the four cases it is, so
                // each fetch's showRoundProcessDialog is matched.
                hideRoundProcessDialog();
                switch (msg.what) {
                    case 7:// 第一层机构
                        showTree((List<FileBean>) msg.obj);
                        break;
                    case 8:// 点开的机构加入下级
                        // mAdapter is already set when this arrives, because only a row click in
                        // the built tree asks for children; arg1 is the visible position of that
                        // row.
                        mAdapter.addExtraNode(msg.arg1, (List<FileBean>) msg.obj);
                        break;
                    case 17:
                        ToastUtil.showMsg(toastMsg);
                        break;
                    case 85://账号在别处登录
                        ToastUtil.showMsg("您的账号在别处登录，您被迫下线请重新登录");
                        UserInfoBean.getInstance().logout();
                        startActivity(new Intent(TreeActivity.this, LoginActivity.class));
                        break;
                }
            }
        };
    }

    private void showTree(List<FileBean> datas) {
        try {
            // Level 0 means no node starts expanded, so only the first-level organisations are
            // visible.
            mAdapter = new SimpleTreeAdapter<FileBean>(mTree, ctx, datas, 0);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        }
        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                // 非叶子且还没加载过下级时去服务器取
                if (!node.isleaf() && node.getChildren().isEmpty()) {
                    showRoundProcessDialog();
                    getNodeList(String.valueOf(node.getId()), position);
                }
            }
        });
        mTree.setAdapter(mAdapter);
    }

    /**
     * 查询机构的下级；position 为 -1 时是第一层，否则是点开的行
     */
    public void getNodeList(final String nodeId, final int position) {
        // Read on the calling thread; the worker only uses these captured copies.
        final String token = (String) SPUtils.get(ctx, "token", "");
        final String userId = (String) SPUtils.get(ctx, "userId", "");
        new Thread() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                JsonObject nodeParams = new JsonObject();
                // The digest covers the token followed by the same millisecond value that is sent
                // as timestamp.
                nodeParams.addProperty("sign", MD5Util.getMD5(token + timestamp));
                nodeParams.addProperty("token", token);
                nodeParams.addProperty("timestamp", String.valueOf(timestamp));
                nodeParams.addProperty("nodeId", nodeId);
                nodeParams.addProperty("userId", userId);
                try {
                    String result = OkHttpUtils.getInstance().post(ctx, Url.https + Url.queryNodeListInfo, nodeParams.toString());
                    NodeListBean bean = JSON.parseObject(result, NodeListBean.class);
                    if ("true".equals(bean.getSuccess())) {
                        List<FileBean> datas = new ArrayList<FileBean>();
                        // A success without datas or list still yields an empty list rather than
                        // null.
                        if (bean.getDatas() != null && bean.getDatas().getList() != null) {
                            for (ListBean item : bean.getDatas().getList()) {
                                datas.add(new FileBean(item.getId(), item.getParentnodeid(), item.getText(),
                                        item.getAttributespath(), item.getIsleaf(), item.getIschecked()));
                            }
                        }
                        // Example: a first-level call passes -1 and becomes message 7. Clicking
                        // the row at visible position 3 becomes message 8 with arg1 3, carrying
                        // the new FileBeans.
                        handler.obtainMessage(position < 0 ? 7 : 8, position, 0, datas).sendToTarget();
                    } else if ("800003".equals(bean.getReturncode())) {
                        handler.sendEmptyMessage(85);
                    } else {
                        // Written before the message is sent, so case 17 reads this reply's text;
                        // an empty server message shows no toast.
                        toastMsg = bean.getMessage();
                        handler.sendEmptyMessage(17);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in the request or parsing ends here with a generic toast, and
                    // case 17 also closes the dialog.
                    toastMsg = "请求失败";
                    handler.sendEmptyMessage(17);
                }
            }
        }.start();
    }
}
