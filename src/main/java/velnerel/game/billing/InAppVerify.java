/*
 * Checks whether the game server's version record is newer than the installed build and, if so,
 * offers an update; the record's other keys stay readable as app parameters. checkVersion reads
 * version_url and the installed version code on the caller's thread, then loads the record on a
 * background thread named InAppVerify. That thread publishes the record to appParams and passes
 * showUpdateDialog to the UI thread. getAppParam reads appParams, which is volatile so other
 * threads see the newest record.
 */
package velnerel.game.billing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import velnerel.game.closing.R;
import velnerel.lib.ArmActivity;

public class InAppVerify {
    // The app parameters of the last version record read; empty until one is read.
    static volatile Properties appParams = new Properties();

    // Reads the game server's version record (Properties text from the manifest's version_url) off
    // the UI thread, keeps its app parameters, and offers the update when its version is newer.
    public static void checkVersion(final ArmActivity act, final boolean bForce) {
        final String strUrl;
        final int nInstalled;
        try {
            PackageManager pm = act.getPackageManager();
            strUrl = pm.getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("version_url");
            nInstalled = pm.getPackageInfo(act.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when the package itself cannot be found; then no check runs and
            // appParams keeps whatever record it held before.
            return;
        }
        // Android forbids network reads on the UI thread, so the read runs here; the thread name
        // is what GameTest waits on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new Properties object for each check, so keys from an earlier record never
                // carry over; a failed load may leave it empty or partly filled.
                Properties record = new Properties();
                long nVersion = 0;
                try {
                    InputStream in = new URL(strUrl).openStream();
                    try {
                        record.load(in);
                    } finally {
                        in.close();
                    }
                    // A missing version counts as 0, and spaces are trimmed; a non-numeric value
                    // throws NumberFormatException, caught below, leaving 0. Comparing as long
                    // means a record value of 202407311 against an installed code of 202407310
                    // counts as newer, and values past the int range do not overflow.
                    nVersion = Long.parseLong(record.getProperty("version", "0").trim());
                } catch (Exception e) {
                    // A failed read leaves the defaults.
                }
                // Published even after a failure, so a failed read replaces the earlier
                // parameters, and getAppParam then falls back to its defaults.
                appParams = record;
                if (nVersion > nInstalled) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showUpdateDialog(act, bForce);
                        }
                    });
                }
            }
        }, "InAppVerify").start();
    }

    /**
     * A forced dialog ignores back and outside taps and has only the Update Now button; otherwise
     * Update Later, with a null listener, just dismisses it.
     */
    static void showUpdateDialog(final ArmActivity act, boolean bForce) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act)
                .setMessage(bForce ? R.string.UpdateForce : R.string.Update)
                .setCancelable(!bForce)
                .setPositiveButton(R.string.Update_Now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        act.UpdateGame();
                    }
                });
        if (!bForce) {
            builder.setNegativeButton(R.string.Update_Later, null);
        }
        builder.show();
    }

    /**
     * Gives strDefault before any check has finished or when the last record lacks the key.
     */
    public static String getAppParam(String name, String strDefault) {
        return appParams.getProperty(name, strDefault);
    }
}
