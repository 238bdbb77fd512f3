// Stand-in for the permission-consent dialog shown below Android 6.0 (its library is not a
// package of any registry): a refuse button calls c_2.a(), an accept button c_2.b().
package c.h.a.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class a_2 {
    public interface c_2 {
        void a();

        void b();
    }

    private final AlertDialog.Builder builder;
    private c_2 listener;

    public a_2(Activity activity) {
        builder = new AlertDialog.Builder(activity).setTitle("权限申请")
                .setMessage("应用需要定位、存储和电话权限")
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.a();
                    }
                })
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.b();
                    }
                });
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    public void show() {
        builder.show();
    }
}
