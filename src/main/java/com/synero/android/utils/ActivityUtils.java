/*
 * Gives game code one process-wide holder for the current Activity and its banner AdView, plus
 * static helpers that act through them. The helpers show, hide and place the banner, open web,
 * store, social and mail screens through intents, read package version and signing data, share
 * text or an image, and check connectivity. Callers must first call sharedInstance() and then
 * setActivity(), because the static methods read the singleton and its activity or context
 * directly. Work that touches views is posted with runOnUiThread, so it may run after the call
 * returns.
 */
package com.synero.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.synero.platform.R;
import com.synero.variant.BasePartnerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Locale;

public class ActivityUtils {
    /**
     * Lazily created by sharedInstance(). Several static methods use this field directly, so it
     * stays null until sharedInstance() has run once.
     */
    protected static ActivityUtils instance;
    static String LOG_TAG = "ActivityUtils";
    static String PING_ADDRESS = "8.8.8.8";
    private static final int RC_UNUSED = 5001;
    private Activity activity;
    private AdView adview;
    private Context context;

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static ActivityUtils sharedInstance() {
        if (instance == null) instance = new ActivityUtils();
        return instance;
    }

    public Activity getActivity() { return activity; }

    /**
     * Also stores the activity as the context. From then on getContext() and the package, string
     * and service lookups below all use this activity, until setContext() replaces it.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        setContext(activity);
    }

    public void setBannerView(AdView adview) { this.adview = adview; }

    /**
     * The visibility change is posted to the UI thread. Hiding uses INVISIBLE, so the banner keeps
     * its space in the layout. If no banner has been set, the posted task does nothing.
     */
    public static void setBannerAdVisible(final boolean show) {
        instance.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (instance.adview != null) {
                    instance.adview.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Returns false when no banner is set. The visibility is read on the calling thread, so a
     * change that setBannerAdVisible has just posted may not be seen yet.
     */
    public static boolean isBannerAdVisible() {
        return (instance.adview != null && instance.adview.getVisibility() == View.VISIBLE);
    }

    /**
     * ha and va each take 0, 1 or 2, and any other value puts that axis at its start. Only
     * RelativeLayout and FrameLayout parameters are handled; other layout types are ignored.
     */
    public static void setBannerAdAlignment(final int ha, final int va) {
        instance.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (instance.adview != null) {
                    ViewGroup.LayoutParams layoutParams = instance.adview.getLayoutParams();
                    // 0 left, 1 => center, 2 => right;
                    // 0 top ,1 => vertical center, 2 => bottom
                    // 0    1     2
                    //    +--------+
                    // 0  | xxxxxx |
                    //    +--------+
                    // 1  | xxxxxx |
                    //    +--------+
                    // 2  | xxxxxx |
                    //    +--------+

                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        // For a RelativeLayout parent, the position comes from parent-alignment
                        // rules rather than margins. For example, ha=2 and va=0 leave
                        // ALIGN_PARENT_RIGHT and ALIGN_PARENT_TOP.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
                        // Rules from an earlier alignment are removed first, so that they don't pile up.
                        for (int verb : new int[] {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_HORIZONTAL,
                                RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP,
                                RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_BOTTOM}) {
                            lp.removeRule(verb);
                        }
                        if (ha == 0) {
                            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        } else if (ha == 1) {
                            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        } else if (ha == 2) {
                            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }

                        if (va == 0) {
                            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        } else if (va == 1) {
                            lp.addRule(RelativeLayout.CENTER_VERTICAL);
                        } else if (va == 2) {
                            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }
                    } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                        // For a FrameLayout parent, the same grid is reached with margins. These
                        // are computed from the parent's current size and the banner's declared
                        // width and height.
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;

                        int leftMargin = 0, topMargin = 0;
                        int rightMargin = 0, bottomMargin = 0;
                        // The parent's size is read when the task runs, so the margins match the
                        // layout at that moment.
                        int parentWidth = ((View) instance.adview.getParent()).getWidth();
                        int parentHeight = ((View) instance.adview.getParent()).getHeight();

                        if (ha == 0) {
                            leftMargin = 0;
                            rightMargin = parentWidth - lp.width;
                        } else if (ha == 1) {
                            // Example: a parent 1080 wide and a banner 320 wide with ha=1 give
                            // left and right margins of (1080 - 320) / 2 = 380. With ha=2 the left
                            // margin is 760 and the right is 0. Integer division drops an odd
                            // pixel, so 761 / 2 = 380.
                            leftMargin = (parentWidth - lp.width) / 2;
                            rightMargin = leftMargin;
                        } else if (ha == 2) {
                            leftMargin = parentWidth - lp.width;
                            rightMargin = 0;
                        }

                        if (va == 0) {
                            topMargin = 0;
                            bottomMargin = parentHeight - lp.height;
                        } else if (va == 1) {
                            // The same split applies vertically: a parent 1920 high and a banner
                            // 100 high with va=1 give top and bottom margins of 910.
                            topMargin = (parentHeight - lp.height) / 2;
                            bottomMargin = topMargin;
                        } else if (va == 2) {
                            topMargin = (parentHeight - lp.height);
                            bottomMargin = 0;
                        }

                        // On an axis whose value is outside 0..2, both margins keep their initial
                        // 0.
                        lp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                    }
                    // Setting the parameters back asks for a new layout, so the banner moves.
                    instance.adview.setLayoutParams(layoutParams);
                }
            }
        });
    }

    public Context getContext() {return context; }
    public void setContext(Context context) {this.context = context;}

    /**
     * Starts an ACTION_VIEW intent through the stored activity with a fixed request code, so any
     * result goes to that activity's onActivityResult. If no app can handle the URL, the platform
     * throws ActivityNotFoundException to the caller.
     */
    public static void openURL(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        sharedInstance().getActivity().startActivityForResult(i, RC_UNUSED);
    }

    public static void openMoreGames() {
        // The link comes from the partner configuration rather than from this class.
        String linkURL = BasePartnerConfig.getSharedPartnerConfig().getMoreGamesLink();
        openURL(linkURL);
    }

    public static void rate() {
        final Activity gameActivity = sharedInstance().getActivity();
        // Builds the store details page for this app's own package name and opens it through
        // openURL.
        final String packageName = gameActivity.getPackageName();
        openURL("https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static void showInterstitialAd() {
        final Activity gameActivity = sharedInstance().getActivity();
        // The activity's public no-argument showInterstitialAd method is found by reflection, so
        // this class needs no compile-time link to the activity type. If the method is absent, the
        // stack trace is printed and nothing is shown.
        final Class<?> clazz = sharedInstance().getActivity().getClass();
        try {
            final Method method = clazz.getMethod("showInterstitialAd");

            gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the UI thread; any exception thrown by the invoked method is
                        // printed here and does not reach the caller.
                        method.invoke(sharedInstance().getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // This log line is written once the call has been posted, before it has run.
            Log.i(LOG_TAG, "Call method SHOWINTERSTITIALAD successfully!");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public static void openFacebookPage(String facebookId) {
        Intent i;
        try {
            // check if facebook app is installed
            sharedInstance().getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            // Reached only when the package lookup above found the app, so the page opens in that
            // app. Any exception, including NameNotFoundException, falls back to the web address.
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + facebookId));
        } catch (Exception e) {
            // no facebook app, open link normaly
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + facebookId));
        }
        // start intent
        sharedInstance().getActivity().startActivityForResult(i, RC_UNUSED);
    }

    public static void openFacebookLink(String url) {
        Uri uri;
        try {
            sharedInstance().getContext().getPackageManager()
                .getPackageInfo("com.facebook.katana", 0);
            // Uses the same presence check as openFacebookPage, but only NameNotFoundException
            // leads to the fallback. The app form wraps the whole URL as an href parameter instead
            // of a page id.
            uri = Uri.parse("fb://facewebmodal/f?href=" + url);
        } catch (PackageManager.NameNotFoundException e) {
            uri = Uri.parse(url);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        sharedInstance().getActivity().startActivityForResult(intent, RC_UNUSED);
    }

    public static void openGooglePlusPage(String googlePlusId) {
        // Casts the stored context to Activity, so this works only while the last context set is
        // an Activity. It uses startActivity, so no result comes back.
        Activity currentActivity = (Activity) sharedInstance().getContext();
        currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/" + googlePlusId + "/posts")));
    }

    public static void openTwitterPage(String twitterId) {
        Activity currentActivity = (Activity) sharedInstance().getContext();
        try {
            // get the Twitter app if possible
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + twitterId));
            // If no installed app handles the twitter scheme, the platform throws
            // ActivityNotFoundException, and the catch opens the web profile instead.
            currentActivity.startActivityForResult(intent, RC_UNUSED);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + twitterId));
            currentActivity.startActivityForResult(intent, RC_UNUSED);
        }
    }

    public static void sendFeedbackByMail(final String appName) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // Uses the message/rfc822 type so that mail apps are offered. The recipient comes from the
        // string resource feedback_mail_addr.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { sharedInstance().getContext().getString(R.string.feedback_mail_addr) });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedbacks for " + appName);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
            "I have feedbacks for " + appName + ":\n" +
                "1.\n" +
                "2.\n" +
                "3.\n" +
                "\n" +
                "I accept to send the follow information to developers to improve the application.\n"
        );

        // The chooser asks the user to pick a mail app each time. It is started for result with
        // the fixed request code.
        sharedInstance().getActivity().startActivityForResult(
            Intent.createChooser(emailIntent, "Send a feedback..."),
            RC_UNUSED);
    }
    
    public static String getSHA1CertFingerprint()
    {
        // Stays empty when any step fails, so callers get an empty string rather than an
        // exception. On success it holds 40 upper-case hex digits with no separators.
        String sha1 = "";
        try {
            PackageInfo info = sharedInstance().getContext().getPackageManager()
                .getPackageInfo(
                    sharedInstance().getContext().getPackageName(),
                    PackageManager.GET_SIGNATURES);

            MessageDigest md = MessageDigest.getInstance("SHA1");
            // Only signatures[0] is hashed, so when there are several signers the fingerprint
            // covers the first one only.
            md.update(info.signatures[0].toByteArray());
            String strResult = "";
            for (byte b : md.digest()) {
                // b & 0xFF first turns the signed byte into 0..255, so a byte of -1 gives ff
                // rather than -1; %02x keeps the leading zero, so 0x0A gives 0a.
                strResult += String.format("%02x", b & 0xFF);
            }
            // Locale.US keeps the upper-casing independent of the device language; for example, 0a
            // becomes 0A.
            sha1 = strResult.toUpperCase(Locale.US);

            Log.d("hash key", "hash=" + sha1);
        } catch (Exception e) {
            Log.e("name not found", e.toString());
        }

        return sha1;
    }
    
    public static String getAppVersion() {
        PackageInfo pInfo;
        try {
            // Looks up this app's own package with no extra flags. Any failure logs and returns an
            // empty string.
            pInfo = sharedInstance().getContext().getPackageManager()
                .getPackageInfo(
                    sharedInstance().getContext().getPackageName(),
                    0);
        } catch (Exception e) {
            Log.e("package name not found", e.toString());
            return "";
        }

        // versionName comes from the manifest and can be null when the manifest sets none.
        return pInfo.versionName;
    }
    
    public static String getAppBuildCode() {
        PackageInfo pInfo;
        try {
            pInfo = sharedInstance().getContext().getPackageManager()
                .getPackageInfo(
                    sharedInstance().getContext().getPackageName(),
                    0);
        } catch (Exception e) {
            Log.e("package name not found", e.toString());
            return "";
        }
        // The integer versionCode is turned into text, so 42 gives "42". As in getAppVersion, a
        // failed lookup returns an empty string.
        return Integer.toString(pInfo.versionCode);
    }

    public static void shareToSocialNetwork(final String text) {
        sharedInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sends plain text with a fixed subject through a chooser. The work is posted to
                // the UI thread.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(android.content.Intent.EXTRA_TEXT, text);
                share.putExtra(android.content.Intent.EXTRA_SUBJECT, "New awesome game you should play");
                sharedInstance().getActivity().startActivity(Intent.createChooser(share,"Share High Score"));
            }
        });
    }

    public static void shareToSocialNetwork(final String text, final String img) {
        sharedInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Create intent to show chooser
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(android.content.Intent.EXTRA_SUBJECT, "New awesome game you should play");
                share.putExtra(android.content.Intent.EXTRA_TEXT, text);

                // With a null or empty path, the share stays text only.
                if (!TextUtils.isEmpty(img)) {
                    // decodeFile returns null for a missing or unreadable image. The compress call
                    // below then throws, the catch logs it, and saved stays false.
                    Bitmap bmp = BitmapFactory.decodeFile(img);
                    // Save bitmap to external storage directory
                    String folderName = "synero";
                    // The image is copied to one fixed file in a folder on external storage, so
                    // each share overwrites the previous copy.
                    File filepathData = new File(Environment.getExternalStorageDirectory().getPath() + "/" + folderName);
                    Log.i("SHAREFILE", "DIRECTORY: " + filepathData.getPath());

                    if(!filepathData.exists()){
                        filepathData.mkdirs();
                    }

                    File file = new File(filepathData.getPath() + "/" + "share_image.png");
                    boolean saved = false;
                    try {
                        // A failure while decoding or writing is logged, and the share then goes
                        // ahead with the text alone.
                        file.createNewFile();
                        Log.i("SHAREFILE", "SCREENSHOT " + file.getPath() + " EXIST: " + file.exists());
                        FileOutputStream ostream = new FileOutputStream(file);
                        try {
                            // PNG is lossless, so the quality value 100 has no effect. compress
                            // returns true only when the image was written out.
                            saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                        } finally {
                            ostream.close();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.i("SHAREFILE", "OUTPUT FILE" + img);
                    Log.i("SHAREFILE", "SCREENSHOT " + file.getPath() + " EXIST: " + file.exists());

                    if (saved) {
                        Uri photoUri = Uri.fromFile(file);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, photoUri);
                    }
                }
                sharedInstance().getActivity().startActivity(Intent.createChooser(share, "Share High Score"));
            }
        });
    }

    private static boolean isNetworkAvailable(final Context context) {
        // Uses the singleton's stored context for the service lookup.
        final ConnectivityManager connectivityManager = ((ConnectivityManager) instance.getContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // isConnectedOrConnecting also counts a network that is still connecting, so this can
            // be true before traffic flows. The ping in isReachableInternetConnection covers that
            // case.
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Blocks the calling thread until one ping to PING_ADDRESS finishes, so it should
     * not be called on the UI thread. Returns true only when a network is active and ping exits
     * with 0. Any exec or wait failure gives false.
     */
    public static boolean isReachableInternetConnection() {
        boolean networkOn = false;
        if (isNetworkAvailable(instance.getContext())) {
            Runtime runtime = Runtime.getRuntime();
            try {
                // -c 1 sends a single echo request; waitFor then blocks until the process exits.
                Process ipProcess = runtime.exec("/system/bin/ping -c 1 " + PING_ADDRESS);
                int exitValue = ipProcess.waitFor();
                // Exit code 0 means a reply arrived. Any other code counts as unreachable.
                if (exitValue == 0) {
                    Log.i(LOG_TAG, "Network available");
                    networkOn = true;
                } else {
                    Log.i(LOG_TAG,"Network NOT available");
                }
            } catch (IOException e) { e.printStackTrace(); Log.e(LOG_TAG, "Error checking internet connection", e); }
            catch (InterruptedException e) { e.printStackTrace(); Log.e(LOG_TAG, "Error checking internet connection", e); }
        } else {
            Log.d(LOG_TAG, "No network available!");
        }
        return networkOn;
    }
}
