/*
 * Builds and wraps a horizontal ProgressDialog that shows download progress in kilobytes, with the
 * app's icon, a title and a negative cancel button. The owning task stores its cancel callback
 * through setCancelCallback. It then drives the dialog with setMax, setProgress, show and dismiss,
 * each of which forwards to the wrapped dialog and so must run on the main thread.
 */
package qualeren.sharep.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.qualeren.sdk.DebugConfigReader;
import net.qualeren.sdk.ReflectionHelper;

/**
 * 进度条帮助类
 */
public class ProgressHelper {

    private ProgressDialog dialog;

    /**
     * Package-visible and null until setCancelCallback runs.
     */
    CancelListener cancelCallback;

    public void setCancelCallback(CancelListener cancelCallback) {
        this.cancelCallback = cancelCallback;
    }



    public ProgressHelper(Context context) {
        dialog =new ProgressDialog(context);

        //show app icon on dialog
        PackageManager pm = context.getPackageManager();
        Drawable icon;
        try {
            // If the package can't be found, the dialog keeps its default icon; the exception
            // prints only when debug is enabled.
            icon = pm.getApplicationIcon( context.getPackageName());
            if(icon != null) {
                dialog.setIcon(icon);
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
        // Set progressbar title
        dialog.setTitle("下载中..");
        // Progress dialog type (0 for Spinner, 1 for Horizontal)
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 添加取消按钮，这一步在 setProgressStyle之后
        dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消", new CancelButtonListener(this));

        dialog.setProgress(0);

        dialog.setCancelable(true);


        //show in KB
        try {
            // The format receives progress and max, so 512 of 3072 renders as 512/3072 KB; if the
            // lookup or the call fails, the dialog keeps its default number format.
            Method m = ReflectionHelper.findMethod(dialog.getClass(), "setProgressNumberFormat", String.class);
            m.setAccessible(true);
            m.invoke(dialog, "%1d/%2d KB");
        } catch (NoSuchMethodException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        } catch (IllegalAccessException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        } catch (IllegalArgumentException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        } catch (InvocationTargetException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Despite the parameter name, this sets the current value, in the same kilobyte unit as
     * setMax.
     */
    public void setProgress(int max) {
        dialog.setProgress(max);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setMax(int max) {
        dialog.setMax(max);
    }

    /**
     * Callback type stored by setCancelCallback.
     */
    public interface CancelListener {

        void onCancel(boolean cancel);
    }
}
