/*
 * View whose inner JsInterface takes command strings from page JavaScript and acts on them on the
 * UI thread. Depending on the command, it closes m_Layout_more and hides its parent, opens the
 * LoginDialog password flow or token login, copies a group number to the clipboard, or opens a
 * chat link when the app is installed. Both numbers come from the m_qqInfo map.
 */
package com.hy.sdk.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.facebook.bolts.Task;
import com.hy.mid.MidLog;
import com.hy.mid.MidUtils;

import app.login.LoginDialog;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 处理所有与悬浮框的交互操作
 */
public class FloatView  extends View {

    private Context m_context;
    private Map<String, Object> m_qqInfo;
    private View m_Layout_more;

    public FloatView(Context context) {
        super(context);
        m_context = context;
    }

    public class JsInterface{
        public JsInterface(Context context){

        }

        @JavascriptInterface
        public void call(final String param){
            // JavaScript calls arrive off the UI thread, so the work is posted with Task.call on
            // the UI thread executor.
            Task.call(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    MidLog.dumpD("param: "+param);
                    // A command matching none of the branches does nothing.
                    if(param.equals("close")){
                        // Closes m_Layout_more and hides its parent, which is cast to View.
                        MidUtils.closeView(m_Layout_more);
                        ((View)(m_Layout_more.getParent())).setVisibility(View.INVISIBLE);
                    }else if(param.equals("changepass")){
                        LoginDialog.getInstance().showWithComjs();
                    }else if(param.equals("changeaccount")){
                        MidUtils.closeView(m_Layout_more);
                        ((View)(m_Layout_more.getParent())).setVisibility(View.INVISIBLE);
                        LoginDialog.getInstance().withTokenLogin();
                    }else if(param.equals("qqcopy")){
                        // The number stored under "QQGroup" is copied to the clipboard as plain
                        // text and then shown in a toast.
                        String msg = (String) m_qqInfo.get("QQGroup");
                        ClipboardManager manager = (ClipboardManager) m_context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("text",msg);
                        manager.setPrimaryClip(clipData);
                        MidUtils.showToast(m_context,"已复制QQ群号:"+msg +" 到剪切板!");
                    }else if(param.equals("qqcontact")){
                        // The chat link opens only when the package is installed; otherwise a
                        // toast asks the user to check the install.
                        if (MidUtils.hasPackageName(m_context, "com.tencent.mobileqq")) {
                            Uri uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + (String) m_qqInfo.get("QQNum") + "&version=1");
                            m_context.startActivity(new Intent(Intent.ACTION_VIEW,uri));
                        } else {
                            MidUtils.showToast(m_context,"请检查本机是否已安装QQ!");
                        }
                    }
                    return null;
                }
            },Task.UI_THREAD_EXECUTOR);
        }
    }

}
