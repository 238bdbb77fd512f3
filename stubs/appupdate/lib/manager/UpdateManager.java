// Stand-in for the update library's manager (the library is not a package of any registry).
// updateUrl + "version.txt" publishes the version: its first line is the versionCode, the rest
// the release notes. The APK at updateUrl + apkName is downloaded into the app's files, and the
// download is recorded through the app's provider at content://<downloadName>/<downloadName>.
package appupdate.lib.manager;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import appupdate.lib.config.AppConfig;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateManager {
    public static String apkName;
    public String packageName;
    public String updateUrl;
    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    private String versionInfo = "";

    public UpdateManager(Context context) {
        this.context = context;
    }

    public boolean isNewVersionAvailable() throws Exception {
        String text = offMainThread(new Callable<String>() {
            @Override
            public String call() throws IOException {
                try (Response response = get(updateUrl + "version.txt")) {
                    return response.body().string();
                }
            }
        });
        int lineEnd = text.indexOf('\n');
        int published = Integer.parseInt((lineEnd < 0 ? text : text.substring(0, lineEnd)).trim());
        versionInfo = lineEnd < 0 ? "" : text.substring(lineEnd + 1).trim();
        int installed = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        return published > installed;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void showVersionInfo(String info, boolean newVersion) {
        new AlertDialog.Builder(context)
                .setTitle(newVersion ? "发现新版本" : "当前已是最新版本")
                .setMessage(info)
                .setPositiveButton("确定", null)
                .show();
    }

    /** Downloads the APK on a background thread, recording the bytes received so far. */
    public void startDownload() {
        new Thread() {
            @Override
            public void run() {
                File file = apkFile();
                Uri uri = recordsUri();
                String[] where = {file.getPath()};
                context.getContentResolver().delete(uri, "path=?", where);
                ContentValues values = new ContentValues();
                values.put("path", file.getPath());
                values.put("threadid", getId());
                values.put("downloadlength", 0);
                context.getContentResolver().insert(uri, values);
                try (Response response = get(updateUrl + apkName);
                     InputStream in = response.body().byteStream();
                     FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long length = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        length += n;
                        values.put("downloadlength", length);
                        context.getContentResolver().update(uri, values, "path=?", where);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /** Whether the recorded bytes and the file both reach the length that the server gives. */
    public boolean isApkComplete() throws Exception {
        long serverLength = offMainThread(new Callable<Long>() {
            @Override
            public Long call() throws IOException {
                try (Response response = get(updateUrl + apkName)) {
                    return response.body().contentLength();
                }
            }
        });
        File file = apkFile();
        long recorded = 0;
        Cursor cursor = context.getContentResolver().query(recordsUri(), new String[]{"downloadlength"},
                "path=?", new String[]{file.getPath()}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                recorded += cursor.getLong(0);
            }
            cursor.close();
        }
        return serverLength > 0 && recorded == serverLength && file.length() == serverLength;
    }

    private File apkFile() {
        return new File(context.getFilesDir(), apkName);
    }

    private Uri recordsUri() {
        return Uri.parse("content://" + AppConfig.downloadName + "/" + AppConfig.downloadName);
    }

    private Response get(String url) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException(url + ": " + response.code());
        }
        return response;
    }

    /** Android forbids network calls on the main thread: run one on its own and wait for it. */
    private static <T> T offMainThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task).start();
        return task.get();
    }
}
