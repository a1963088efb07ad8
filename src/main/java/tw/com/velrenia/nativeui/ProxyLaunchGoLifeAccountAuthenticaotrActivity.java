package tw.com.velrenia.nativeui;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.account.contract.AppUris;

import tw.com.velrenia.util.Logger;

/**
 * Opens the GoLife authenticator's screen for an add-account request made without an activity
 * (its result holds the screen's intent). The proxy is started for result by the caller, starts
 * that screen in turn and passes its result back, so the caller gets it as request 7789.
 */
public class ProxyLaunchGoLifeAccountAuthenticaotrActivity extends Activity {

    private static AccountManagerFuture<Bundle> pendingFuture = null;

    private AccountManagerFuture<Bundle> future;
    private Context context;
    private boolean authenticatorStarted;
    private boolean destroyed;

    public ProxyLaunchGoLifeAccountAuthenticaotrActivity() {
    }

    public ProxyLaunchGoLifeAccountAuthenticaotrActivity(AccountManagerFuture<Bundle> future, Context context) {
        this.future = future;
        this.context = context;
    }

    /**
     * Starts the proxy from the context given to the constructor.
     */
    public void start() {
        pendingFuture = future;
        Intent intent = new Intent(context, ProxyLaunchGoLifeAccountAuthenticaotrActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 7789);
        }
        else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // the authenticator screen was already started; its result arrives in onActivityResult
        if (savedInstanceState != null && savedInstanceState.getBoolean("authenticatorStarted")) {
            authenticatorStarted = true;
            return;
        }
        future = (AccountManagerFuture<Bundle>) getLastNonConfigurationInstance();
        if (future == null) {
            future = pendingFuture;
            pendingFuture = null;
        }
        if (future == null) {
            setResult(AppUris.RESULT_ACCOUNT_ADD_FAILED);
            finish();
            return;
        }

        // getResult() blocks until the authenticator answers
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent authenticatorIntent = null;
                boolean added = false;
                try {
                    Bundle result = future.getResult();
                    authenticatorIntent = (Intent) result.getParcelable(AccountManager.KEY_INTENT);
                    added = result.containsKey(AccountManager.KEY_ACCOUNT_NAME);
                }
                catch (Exception e) {
                    Logger.warn("ProxyLaunchGoLifeAccountAuthenticaotrActivity", "addAccount failed - " + e);
                }

                final Intent intent = authenticatorIntent;
                final int resultCode = added ? AppUris.RESULT_ACCOUNT_ADDED : AppUris.RESULT_ACCOUNT_ADD_FAILED;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        if (intent != null) {
                            authenticatorStarted = true;
                            startActivityForResult(intent, 7789);
                        }
                        else {
                            setResult(resultCode);
                            finish();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("authenticatorStarted", authenticatorStarted);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return future;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
