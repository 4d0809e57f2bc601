/*
 * Holds back the game until a license check through the ALML client is done. onCreate shows a
 * spinner, builds an RSA public key from the embedded Base64 key, binds the client and asks it to
 * authorize this package; the answer comes back in mAlmlCallback. A license counts as valid when
 * its payload, decrypted with that key, equals the returned timestamp followed by SEED. Each
 * outcome ends in appStart, which launches the MainActivity named there and closes this screen, or
 * in appFinish, either directly or when one of the dialogs from onCreateDialog is dismissed. Both
 * paths unbind the client and null mAlmlClient, the state they share with onDestroy.
 */
package jp.co.brirovia.scout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.kddi.market.alml.lib.ALMLClient;
import com.kddi.market.alml.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import jp.co.pelvedex.moalib.R;

/**
 * Activity with auone license check
 * "NOT LICENSED" dialog will be displayed if it cannot be licensed
 *
 */


public class AuoneLicenseActivity extends Activity {

    /** Log cat tag */
    private static final String TAG = "MOLA";
    /** 7 days */
    private static final long CACHE_TIME = 604800;
    private static final boolean DEBUG = false;
    /** Seed appended to the create time of the license */
    private static final String SEED = "YOUR_ALML_SEED";

    /** ALML public key */
    private static final String ALML_PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC+/KS0YnMTxkDFxM8jJbgyM2rF6ep62idJ/X"
                    + "Zu8yWM9zdS7twa19BfEqKniPr6fxnhNQKpCs2ovEJxNisf9nU8n7I+e/Pvpsa5YJYvpzC+tLIfHLJ"
                    + "+iQ3+VBxJN7GbdB9NRcoFTGDAKtHwwXo86qN65vo/GpqDgI5L1UxR1K4HLwIDAQAB";

    @SuppressWarnings("unused")
    private static final String ALML_TEST_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCHBVA7m66ak/M9xGoG21pl4RMYCFO8D"
                    + "suJAJp4gOHlZ+YIgEkNkYTb+r+llDUD1jjizWq1OLTYaQ1Yj04tQ71neQ1wdwvduSP+CJ"
                    + "DPjtSpwJFtCxcQSleXMdMB5BJHeVtjtUnBYmKE34bP35NVEgs5LAFAIO9s6iuV/i7qkM+"
                    + "zTwIDAQAB";

    /** When licensing, show dialog */
    private final int DIALOG_ID_LICENSING = 1;
    /** If it cannot be licensed */
    private final int DIALOG_ID_NOT_LICENSED = 2;
    /** When "au Market" is not installed */
    private final int DIALOG_ID_INSTALL_MARKET = 3;
    /** When au Smartpass ID login is needed */
    private final int DIALOG_ID_CAPTCHA_ERROR = 4;
    /** If network connection cannot be made (auONE盤用) */
    private final int DIALOG_ID_CONNECT_ERROR = 5;
    /** If "au Market" does not support */
    private final int DIALOG_ID_MARKET_VUP = 6;
    /** Disconnect "au Market" */
    private final int DIALOG_ID_MARKET_DISCONNECT = 7;

    /** Public key generated from ALML public key */
    private PublicKey mPublicKey;
    /** ALML client */
    ALMLClient mAlmlClient;

    /** Handler */
    private Handler mHandler = new Handler();
    /** Count loop */
    private int mUserLoop;

    /*--------------------------------------------------------*/

    /**
     * Activity is created
     *
     * @param savedInstanceState
     */

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is added to the window, so it sits
        // right after super.onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // The spinner stays up while the key is built and the authorization runs; nothing
        // dismisses it explicitly, so it goes away only when the activity finishes.
        showDialog(DIALOG_ID_LICENSING);

        // Resets the counter for -4 results in the callback, which allows one retry for each
        // creation of the activity.
        mUserLoop = 0;

        /** Generate public key */
        byte[] decodedKey = Base64.decode(ALML_PUBLIC_KEY, 2);

        // If the key cannot be built, the check is skipped and the main activity is launched, the
        // same outcome as a valid license.
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            EncodedKeySpec keySpec = new X509EncodedKeySpec(decodedKey);
            // mPublicKey is read later in the callback to initialise the cipher, so it must be set
            // before authorizeLicense is called.
            mPublicKey = keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException");
            appStart();
            return;
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "InvalidKeySpecException");
            appStart();
            return;
        }

        /** Bind client */
        mAlmlClient = new ALMLClient();
        // The return code picks the path: 0 starts authorization, -1 asks the user to install the
        // market app, and -2 or -99 launch the game without a check.
        int ret = mAlmlClient.bind(this);
        if (0 == ret) { /** Binding success */
            // CACHE_TIME is 604800 seconds (7 × 24 × 3600, one week). SEED is the same string the
            // callback appends to the timestamp when it checks the decrypted license.
            mAlmlClient.authorizeLicense(getPackageName(), mAlmlCallback, CACHE_TIME, SEED);
        } else if (-1 == ret) { /** "au Market" is not installed */
            showDialog(DIALOG_ID_INSTALL_MARKET);
        } else if (-2 == ret) { /** Do not have permission */
            Log.e(TAG, "ALML_PERMISSION_ERROR");
            appStart();
        } else if (-99 == ret) { /** Unexpected error */
            Log.e(TAG, "ALML_APPLICATION_ERROR");
            appStart();
        }

    }

    /*--------------------------------------------------------*/

    /**
     * Called back after checking license
     */
    private ALMLClient.IALMLClientCallback mAlmlCallback = new ALMLClient.IALMLClientCallback() {
        // Maps each result code to one of three outcomes: launching the game, finishing, or
        // showing a dialog whose dismissal finishes. A 0 result with a license string is the only
        // case that checks the payload.
        public void onAuthorizeLicenseResult(int result, String license, String timestamp, Map<String, Object> map) {
            if (mAlmlClient == null) {
                appFinish();
            }
            if (0 == result && license != null) { /** Response from "au Market" */
                // The license arrives as Base64 text and is turned back into the raw RSA block
                // before decryption.
                byte[] raw = Base64.decode(license, 2);
                Cipher c;
                try {
                    // RSA with PKCS#1 v1.5 padding; any failure to get this cipher launches the
                    // game, as the other crypto failures below do.
                    c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                } catch (NoSuchAlgorithmException e) {
                    Log.e(TAG, "NoSuchAlgorithmException");
                    appStart();
                    return;
                } catch (NoSuchPaddingException e) {
                    Log.e(TAG, "NoSuchPaddingException");
                    appStart();
                    return;
                }
                try {
                    // Decrypting with a public key reverses an encryption made with the matching
                    // private key, so only a payload made with that private key produces
                    // meaningful text.
                    c.init(Cipher.DECRYPT_MODE, mPublicKey);
                } catch (InvalidKeyException e) {
                    Log.e(TAG, "InvalidKeyException");
                    appStart();
                    return;
                }
                /** Decrypt */
                byte[] secret;
                try {
                    // doFinal fails on a wrong-sized block or bad padding, and both of these cases
                    // also lead to appStart.
                    secret = c.doFinal(raw);
                } catch (IllegalBlockSizeException e) {
                    Log.e(TAG, "InvalidKeyException");
                    appStart();
                    return;
                } catch (BadPaddingException e) {
                    Log.e(TAG, "InvalidKeyException");
                    appStart();
                    return;
                }
                /** If the decrypted String and combination of create time and seed match, it is judged as a normal license*/
                String decripted = new String(secret);
                // The check is an exact string match. For example, if timestamp is "1234", the
                // decrypted text must be "1234" immediately followed by SEED; any other text leads
                // to the not-licensed dialog.
                if (decripted.equals((timestamp + SEED))) {
                    appStart();
                } else {
                    // The Handler was created with the activity on the main thread, so posting
                    // runs showDialog on that thread whatever thread the callback arrives on.
                    mHandler.post(new Runnable() {
                        public void run() {
                            showDialog(DIALOG_ID_NOT_LICENSED);
                        }
                    });
                }
            } else if (-3 == result || -99 == result || -2 == result) {
                /**
                 * -3: Delete application from Market server, etc
                 * -99: Unexpected error
                 * -2: Permission is not issued
                 */
                appStart();
            } else if (-8 == result) { /** Invalid signature */
                // -8 also goes straight to appStart.
                appStart();
            } else if (-1 == result) { /** Network connection failure (auONE盤用) */
            mHandler.post(new Runnable() {
                        public void run() {
                            showDialog(DIALOG_ID_CONNECT_ERROR);
                        }
                    });
            } else if (-7 == result) { /** Not licensed */
                mHandler.post(new Runnable() {
                    public void run() {
                        showDialog(DIALOG_ID_NOT_LICENSED);
                    }
                });
            } else if (-6 == result) { /** User cancelled the authorization (auONE盤用) */
                // A cancel by the user finishes the activity with no dialog and without launching
                // the game.
                appFinish();
            } else if (-5 == result) { /** Unsupported market version */
                mHandler.post(new Runnable() {
                    public void run() {
                        showDialog(DIALOG_ID_MARKET_VUP);
                    }
                });
            } else if (-57 == result || -98 == result) { /** Account is not connected to au Smartpass ID */
            mHandler.post(new Runnable() {
                    public void run() {
                        showDialog(DIALOG_ID_MARKET_DISCONNECT);
                    }
                });
            } else if (-9 == result) { /** ALML Captcha is needed */
            mHandler.post(new Runnable() {
                    public void run() {
                        showDialog(DIALOG_ID_CAPTCHA_ERROR);
                    }
                });
            } else if (-4 == result) { /** ALML Needs ALML authority */
                // Allows one retry. The first -4 raises mUserLoop to 1 and calls authorizeLicense
                // again; a second -4 raises it to 2, which is greater than 1, so the activity
                // finishes.
                mUserLoop++;
                if (mUserLoop > 1) {
                    appFinish();
                } else {
                    mAlmlClient.authorizeLicense(getPackageName(), mAlmlCallback, CACHE_TIME, SEED);
                }
            } else {
                // Any code not handled above is logged and the activity finishes.
                Log.e(TAG, "Faild:" + result);
                appFinish();
            }
        }
    };

    /*--------------------------------------------------------*/

    /**
     * Dialog for each type
     */
    protected Dialog onCreateDialog(int id) {
        // showDialog calls this once per id. The built dialog is kept and shown again by later
        // showDialog calls with the same id.
        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (id) {
            case DIALOG_ID_LICENSING: /** When licensing */
                // The spinner cannot be cancelled, so the back key cannot skip the license check.
                dialog = new ProgressDialog(this);
                ((ProgressDialog) dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
                ((ProgressDialog) dialog).setMessage(getString(R.string.auone_licensing));
                ((ProgressDialog) dialog).setCancelable(false);
                break;
            case DIALOG_ID_NOT_LICENSED: /** in case of not licensed */
                builder.setMessage(R.string.auone_not_licensed);
                builder.setPositiveButton(android.R.string.yes, null);
                dialog = builder.create();
                // Every way of closing this dialog, including its button, triggers this listener,
                // so the activity always finishes after it.
                dialog.setOnDismissListener(new OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        appFinish();
                    }
                });
                break;
            case DIALOG_ID_INSTALL_MARKET: /** If "au Market" is not installed */
                builder.setMessage(R.string.auone_install_market);

                /** Set to move to market/update_info/ link when OK is selected */
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The OK button opens the install page in a browser and then finishes. The
                        // dismiss listener may run appFinish again, and that second call does not
                        // unbind again.
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.kddi.com/update_info/"));
                        startActivity(webIntent);
                        appFinish();
                    }
                });

                // The No button has no handler of its own; it only dismisses, and the listener
                // below then finishes the activity.
                builder.setNegativeButton(android.R.string.no, null);
                dialog = builder.create();

                dialog.setOnDismissListener(new OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        appFinish();
                    }
                });
                break;
            case DIALOG_ID_CAPTCHA_ERROR: /** When au Smartpass ID login is needed */
                builder.setMessage(R.string.auone_captha_error);
                /** Set My au URL open if OK is selected */
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the login page in a browser, then finishes, just as the install
                        // dialog does.
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://integration.auone.jp/login/CMN2101E00.do?targeturl=http://auone.jp/"));
                        startActivity(webIntent);
                        appFinish();
                    }
                });
                builder.setNegativeButton(android.R.string.no, null);
                dialog = builder.create();
                dialog.setOnDismissListener(new OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        appFinish();
                    }
                });
                break;
            case DIALOG_ID_CONNECT_ERROR: /** If network connection cannot be made */
                builder.setMessage(R.string.auone_connect_error);
                builder.setPositiveButton(android.R.string.yes, null);
                dialog = builder.create();
                dialog.setOnDismissListener(new OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        appFinish();
                    }
                });
                break;
            case DIALOG_ID_MARKET_VUP: /** If au Market version is not supported */
                builder.setMessage(R.string.auone_need_versionup);
                builder.setPositiveButton(android.R.string.yes, null);
                dialog = builder.create();
                dialog.setOnDismissListener(new OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        appFinish();
                    }
                });
                break;
            case DIALOG_ID_MARKET_DISCONNECT: /** Disconnect au Market account */
                builder.setMessage(R.string.auone_market_disconnect);
                builder.setPositiveButton(android.R.string.yes, null);
                dialog = builder.create();
                dialog.setOnDismissListener(new OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        appFinish();
                    }
                });
                break;
            default:
                // Unknown ids fall back to Activity's default, which returns no dialog.
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    /*--------------------------------------------------------*/

    /**
     * Start activity
     */
    private void appStart() {
        // Starts the game activity from the other package before this screen closes, so the user
        // moves straight into the game.
        startActivity(new Intent(this, jp.co.ixrilia.scout.MainActivity.class));

        // Unbinding and nulling the client means a later appFinish or onDestroy does not unbind it
        // a second time.
        if (mAlmlClient != null) {
            mAlmlClient.unbind();
            mAlmlClient = null;
        }
        finish();
    }

    /*--------------------------------------------------------*/

    /**
     * Finish activity
     */
    private void appFinish() {
        // Same cleanup as appStart but without launching the game. Nulling the field makes repeat
        // calls, such as a button handler and a dismiss listener both running, skip the unbind.
        if (mAlmlClient != null) {
            mAlmlClient.unbind();
            mAlmlClient = null;
        }
        finish();
    }


    /*--------------------------------------------------------*/

    /**
     * Resume activity
     */
    protected void onResume() {
        // Defers to Activity only; the license check runs once, in onCreate, not on every resume.
        super.onResume();
    }

    /*--------------------------------------------------------*/

    /**
     * Pause activity
     */
    protected void onPause() {
        super.onPause();
    }

    /*--------------------------------------------------------*/

    /**
     * Activity is destroyed
     */
    protected void onDestroy() {
        super.onDestroy();
        // The client is non-null here only when neither appStart nor appFinish ran before the
        // activity was destroyed.
        if (mAlmlClient != null) {
            mAlmlClient.unbind();
        }
    }
}
