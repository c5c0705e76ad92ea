/*
 * Converts a Word document to PDF and manages the main screen around that job: the drawer menu,
 * ads, the first-run dialog and subscription billing. A document arrives through a share intent,
 * the system picker or PdfSearchActivity. In each case it lands in the shared uri field.
 * convertWordtoPdf then derives outputPath, and removeWatermarkDialog decides whether the
 * conversion runs at once, with a watermark, or after the user picks a plan. WordToPdfAsync does
 * the work in the background and then opens CompressedPdfActivity or posts a notification,
 * depending on whether the activity is visible. Billing callbacks update Utility.isSubscribed
 * through handlePurchase and handleResult. A completed purchase can restart the pending conversion
 * without a watermark, so uri and outputPath must stay valid until that flow ends.
 */
package com.ralmebex.wordtopdf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.aspose.words.Document;
import com.aspose.words.HeaderFooter;
import com.aspose.words.License;
import com.aspose.words.Paragraph;
import com.aspose.words.SaveOutputParameters;
import com.aspose.words.Section;
import com.aspose.words.Shape;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * GET_WORD_FILE and PICK_WORD_FILE tell apart the two sources that onActivityResult accepts.
     * REQUEST_PERMISSIONS_FOR_CONVERT is matched in onRequestPermissionsResult, next to the
     * literal codes 1 and 103.
     */
    private static final int GET_WORD_FILE = 45;
    private static final int PICK_WORD_FILE = 2;
    private final int REQUEST_PERMISSIONS_FOR_CONVERT = 36;
    /**
     * Built once in onCreate from the OS level, device name, app version and app name, and used as
     * the body of the support mail in openLogDialog. It stays empty if the package lookup throws.
     */
    private String mailBody = "";
    private AdView adView_home_banner;
    /**
     * Set by the first back press and cleared by a delayed task 3000 ms later, so only a second
     * press inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * The document being converted. openIntent and onActivityResult set it; convertWordtoPdf,
     * planSelection and handleResult read it later. onResume treats null as "no document yet" and
     * replays the launch intent.
     */
    private Uri uri;
    /**
     * Created by each WordToPdfAsync in onPreExecute. It is dismissed by onPostExecute when the
     * activity is visible, or by onResume once istaskcompleted is true.
     */
    private Dialog progressDialog;
    private Dialog logDialog;
    /**
     * False while a conversion runs and true after onPostExecute. This lets onResume close a
     * progress dialog whose task finished while the activity was in the background.
     */
    private boolean istaskcompleted = false;
    private BillingClient billingClient;
    /**
     * Plan rows for the subscription dialog, cleared and refilled by selectYourPlanDialog and
     * sorted by pos. PlanSelectionAdapter displays them, and onitemclick toggles their check
     * flags, which the Continue button reads.
     */
    private final ArrayList<PlanSelectionVo> contentList = new ArrayList<>();
    private Dialog planSelectionDialog;
    private Button btnContinue;
    private PlanSelectionAdapter adapter;
    private PurchasesUpdatedListener purchasesUpdatedListener;

    /**
     * Kept so handleResult can close the choice dialog once a subscription is active.
     */
    private WatermarkRemoveDialog watermarkDialog;

    /**
     * Destination PDF path built by convertWordtoPdf. It is held in a field because the conversion
     * may start much later, from planSelection after an ad or from handleResult after a purchase.
     */
    private String outputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The license is set before any Document is created, so every conversion in this activity
        // runs after it has been applied.
        applyLicense();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The initialization callback is empty; banner and rewarded loads later in this class do
        // not wait for it.
        MobileAds.initialize(this, initializationStatus -> {
        });
        adView_home_banner = findViewById(R.id.adView_home_banner);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(MainActivity.this, drawerLayout, R.string.Open, R.string.Close);
        drawerLayout.addDrawerListener(drawerToggle);
        // The built-in drawer indicator is turned off and replaced by a menu icon. Toolbar
        // navigation clicks then go to the listener below, which toggles the drawer whichever
        // state it is in.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(R.drawable.menu);
        drawerToggle.setToolbarNavigationClickListener(v -> {
            if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        // Paired with activityPaused in onPause. onPostExecute reads
        // MyApplicationClass.isActivityVisible to choose between showing the result and posting a
        // notification.
        MyApplicationClass.activityResumed();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        FloatingActionButton fab = findViewById(R.id.fab);
        // On API 30 and above the system picker opens directly. Below that,
        // Utility.isReadWriteStoragePermissionGranted is checked with request code 1. When it is
        // not yet granted, onRequestPermissionsResult opens the bottom sheet after the user allows
        // access.
        fab.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                fileManagerClick();
            } else if (Utility.isReadWriteStoragePermissionGranted(this, 1)) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    new BottomSheetDialog(MainActivity.this).show(getSupportFragmentManager(), "ModalBottomSheet");
                } else {
                    fileManagerClick();
                }
            }
        });

        // The version dialog appears on every creation until the user ticks its checkbox, which
        // stores the choice through MyApplicationClass.setIsDialogShow.
        if (!MyApplicationClass.getIsDialogShow()) {
            showDialog();
        }
        // Any failure here, such as the package lookup throwing, only leaves mailBody empty; the
        // support mail is still sent with an empty body.
        try {
            mailBody = "OS Version: " + Build.VERSION.SDK_INT +
                    "\nModel: " + getDeviceName() +
                    "\nApp Version: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName +
                    "\nApp Name: " + getResources().getString(R.string.app_name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Handles a document shared into the app at launch. Later shares come through onNewIntent,
        // and onResume replays the intent while uri is still null.
        if (getIntent() != null) {
            openIntent(getIntent());
        }

        // Connecting billing early lets queryPurchases set Utility.isSubscribed before the user
        // converts, so subscribers skip the watermark choice.
        initBillingClient();
        showBannerAd();
    }

    /**
     * Hides the home banner and the reward drawer item when Utility.isRewardAdsDisable reports ads
     * off. Otherwise it shows both and loads a new banner request.
     */
    private void showBannerAd() {
        if (Utility.isRewardAdsDisable(MainActivity.this)) {
            adView_home_banner.setVisibility(View.GONE);
            navigationView.getMenu().findItem(R.id.reward).setVisible(false);
        } else {
            adView_home_banner.setVisibility(View.VISIBLE);
            navigationView.getMenu().findItem(R.id.reward).setVisible(true);
            adView_home_banner.loadAd(Utility.newAdRequest());
        }
    }

    /**
     * Shows a non-cancelable notice that only the OK text closes. The checkbox state at that
     * moment is stored, and a ticked box suppresses the dialog in later onCreate calls.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.MyAlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.versiondialog);
        CheckBox checkBox = dialog.findViewById(R.id.checkBox);
        TextView textView = dialog.findViewById(R.id.tvOk);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox.isChecked()) {
                    MyApplicationClass.setIsDialogShow(true);
                } else {
                    MyApplicationClass.setIsDialogShow(false);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Feeds an in-memory XML license to the document library through a byte stream. A rejected
     * license is printed and swallowed, so startup continues either way.
     */
    public void applyLicense() {
        License license = new License();
        String licenseString =
                "<?xml version=\"1.0\"?><License><Data><LicensedTo>Example Licensee</LicensedTo>" +
                        "<EmailTo>licensee@mail.example</EmailTo><LicenseType>Developer OEM</LicenseType><LicenseNote>One Developer And Unlimited Deployment Locations</LicenseNote>" +
                        "<OrderID>ORDER_ID</OrderID><UserID>USER_ID</UserID><OEM>This is a redistributable license</OEM><Products><Product>Aspose.Total for Android via Java</Product></Products><EditionType>Professional</EditionType><SerialNumber>SERIAL_NUMBER</SerialNumber>" +
                        "<SubscriptionExpiry>20220106</SubscriptionExpiry><LicenseVersion>3.0</LicenseVersion><LicenseInstructions>https://purchase.aspose.com/policies/use-license</LicenseInstructions>" +
                        "</Data><Signature>LICENSE_SIGNATURE</Signature></License>";
        InputStream stream = new ByteArrayInputStream(licenseString.getBytes());
        try {
            license.setLicense(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Avoids repeating the brand when the model already starts with it, ignoring case. For
     * example, manufacturer "acme" with model "acme X1" gives "Acme X1", while manufacturer "acme"
     * with model "Z9" gives "Acme Z9".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Returns "" for null or empty input and upper-cases only the first character, leaving the
     * rest as is. For example, "phone x" becomes "Phone x", and "Phone" is returned unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a freshly picked document has already set uri
        // and the intent is not replayed. Only a resume with no document yet re-reads the current
        // intent for a shared stream.
        if (uri == null) {
            onNewIntent(getIntent());
        }
        // Covers a conversion that finished while the activity was hidden; onPostExecute does not
        // dismiss the dialog in that case.
        if (istaskcompleted) {
            if (progressDialog != null)
                progressDialog.dismiss();
        }
        MyApplicationClass.activityResumed();
        // The reward window is stored as a timestamp, with 0 meaning no reward is active. Elapsed
        // milliseconds are divided down to whole hours, rounding down. Shown 25 hours ago gives
        // 90,000,000 ms, which becomes 25, so the flag and time are reset; 23.9 hours gives 23 and
        // the reward stays.
        long rewardShowntime = MyApplicationClass.preferences.getLong(getString(R.string.rewardVideoshowntime), 0);
        if (rewardShowntime != 0) {
            long timediff = System.currentTimeMillis() - rewardShowntime;
            // elapsed hours since the reward video was shown
            int totaltime = (int) (timediff / (60 * 60 * 1000));
            if (totaltime >= 24) {
                SharedPreferences.Editor editor = MyApplicationClass.preferences.edit();
                editor.putBoolean(getString(R.string.rewardVideoshown), false);
                editor.putLong(getString(R.string.rewardVideoshowntime), 0);
                editor.apply();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both new intents and the onResume replay go through openIntent, which starts a
        // conversion only when the intent carries EXTRA_STREAM.
        openIntent(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle after restoration so the drawer state and the toolbar icon agree.
        drawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The compress item opens CompressedPdfActivity. The home item opens the drawer, which the
        // toggle's navigation listener also handles.
        if (item.getItemId() == R.id.compress) {
            Intent intent = new Intent(MainActivity.this, CompressedPdfActivity.class);
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Every item, known or not, closes the drawer and reports the selection as handled.
        switch (menuItem.getItemId()) {
            case R.id.contact:
                contact();
                break;
            case R.id.share:
                share();
                break;
            case R.id.help:
                help();
                break;
            case R.id.more:
                moreApp();
                break;
            case R.id.rate:
                openRateDialog();
                break;
            case R.id.reward:
                // Asks for confirmation before Utility.playRewardedvideo; cancel does nothing.
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setMessage("Reward for you - watch a video and enjoy ad free experience for next 24 hours!")
                        .setPositiveButton("ok", (dialogInterface, i) -> {
                            Utility.playRewardedvideo(MainActivity.this);
                        })
                        .setNegativeButton("cancel", (dialogInterface, i) -> {
                        }).show();
                break;
        }
        drawerLayout.closeDrawer(Gravity.LEFT);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(getApplicationContext(), "Press again to exit", Toast.LENGTH_SHORT).show();
        // The Handler is created on the main thread, so the flag reset runs there too, 3000 ms
        // after the first press.
        new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 3000);
    }

    private void contact() {
        // Sending logs needs storage access first; the dialog opens only once both storage
        // permissions are granted.
        requestForPermissionForMail();
    }

    /**
     * Both branches request the same two permissions under code 103. The rationale check does not
     * change what is requested, and the grant result leads to openLogDialog.
     */
    private void requestForPermissionForMail() {
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openLogDialog();
        } else {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 103);
            } else {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 103);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 comes from the FAB flow and requires both results to be granted. Codes 103 and
        // REQUEST_PERMISSIONS_FOR_CONVERT look only at the first result, which is the write
        // permission in the 103 request.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                new BottomSheetDialog(MainActivity.this).show(getSupportFragmentManager(), "ModalBottomSheet");
            } else {
                Toast.makeText(getApplicationContext(), "Please allow the permission", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 103) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openLogDialog();
            } else {
                Toast.makeText(MainActivity.this, "Please allow storeage permission", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_PERMISSIONS_FOR_CONVERT) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                convertWordtoPdf();
            } else {
                Toast.makeText(MainActivity.this, "Please allow storeage permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A cancelable popup. Its save button tries the store app's market URI and falls back to the
     * web store URL when no activity handles it.
     */
    private void openRateDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.rate_popup);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.save_btn).setOnClickListener(view -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));

            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));

            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Opens the publisher's store listing, with the same fallback from the market scheme to the
     * web URL.
     */
    private void moreApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Publisher")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Publisher")));
        }
    }

    /**
     * Sends a plain-text recommendation through a chooser. Any failure to start it shows a toast
     * instead of crashing.
     */
    private void share() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String shareBody = "\nI would recommend this amazing App for converting word documents to PDF - Word to PDF\n\n" + "https://play.google.com/store/apps/details?id=com.ralmebex.wordtopdf";
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "No Application can found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tries the video app's own URI scheme first and falls back to the web page when no app claims
     * it.
     */
    private void help() {
        String videoIdString = "RPy2ocnT8yg";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoIdString));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoIdString));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            startActivity(webIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Cancelled results are ignored and leave uri untouched.
        if (resultCode == RESULT_OK) {
            // PdfSearchActivity returns a File under the extra "pdf", which becomes a file URI.
            // The system picker returns a content URI in getData. Both paths set the shared uri
            // before convertWordtoPdf reads it.
            if (requestCode == GET_WORD_FILE && resultData != null && resultData.hasExtra("pdf")) {
                File wordFile = (File) resultData.getSerializableExtra("pdf");
                uri = Uri.fromFile(wordFile);
                if (uri != null) {
                    convertWordtoPdf();
                }
            } else {
                if (resultData != null) {
                    if (requestCode == PICK_WORD_FILE) {
                        uri = resultData.getData();
                        if (uri != null) {
                            convertWordtoPdf();
                        }
                    }
                }
            }
        }
    }

    /**
     * Queries all five subscription ids in one request. selectYourPlanDialog sorts the results by
     * billing period, so the order here does not set the display order.
     */
    public void paymentshowAll() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(buildProduct("wordtopdf_premium_weekly_ralmebex"));
        productList.add(buildProduct("wordtopdf_premium_monthly_ralmebex"));
        productList.add(buildProduct("wordtopdf_premium_quaterly_ralmebex"));
        productList.add(buildProduct("wordtopdf_premium_semiannual_ralmebex"));
        productList.add(buildProduct("wordtopdf_premium_annual_ralmebex"));
        showAllPlan(productList);
    }

    /**
     * Each product is queried as type "subs", the same kind queryPurchases later looks up.
     */
    private QueryProductDetailsParams.Product buildProduct(String productId) {
        return QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType("subs")
                .build();
    }

    /**
     * Queries details only when the client is connected. Otherwise it starts a new connection and
     * tells the user, who must tap again. An error or an empty result shows nothing.
     */
    private void showAllPlan(List<QueryProductDetailsParams.Product> productlist) {
        if (billingClient != null && billingClient.isReady()) {
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productlist).build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                    (billingResult, list) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (list.size() > 0) {
                                selectYourPlanDialog(list);
                            }
                        }
                    }
            );
        } else {
            initBillingClient();
            Toast.makeText(this, "Billing client is not ready", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts on a Constants.watermarkPlans choice. UNLIMITED opens the subscription plans and
     * WATERMARK converts with the mark. FREE converts without the mark at once when ads are off;
     * otherwise it first loads a rewarded ad. All conversions use the uri and outputPath fields as
     * they stand now.
     */
    public void planSelection(Constants.watermarkPlans planselected) {
        if (planselected == Constants.watermarkPlans.UNLIMITED) {
            paymentshowAll();
        } else if (planselected == Constants.watermarkPlans.FREE) {
            if (Utility.isRewardAdsDisable(MainActivity.this)) {
                new WordToPdfAsync(uri, outputPath, false).execute();
            } else {
                ProgressDialog loadingDialog = ProgressDialog.show(MainActivity.this, "Loading...", "", false, false);
                RewardedAd.load(this, getString(R.string.rewardid), Utility.newAdRequest(),
                        new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                loadingDialog.dismiss();
                                new WordToPdfAsync(uri, outputPath, true).execute();
                            }

                            @Override
                            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                loadingDialog.dismiss();
                                // The reward callback is empty. Watermark removal depends on the
                                // ad being dismissed, not on an earned reward.
                                rewardedAd.show(MainActivity.this, rewardItem -> {
                                });
                                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        super.onAdClicked();
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();
                                        new WordToPdfAsync(uri, outputPath, false).execute();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        super.onAdFailedToShowFullScreenContent(adError);
                                        new WordToPdfAsync(uri, outputPath, true).execute();
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        super.onAdImpression();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        super.onAdShowedFullScreenContent();
                                    }
                                });
                            }
                        });
            }
        } else if (planselected == Constants.watermarkPlans.WATERMARK) {
            new WordToPdfAsync(uri, outputPath, true).execute();
        }
    }

    /**
     * Copies the document URI and output path at construction, so later changes to the activity
     * fields do not affect a running task. It still shares progressDialog and istaskcompleted with
     * the activity. doInBackground returns null on any failure, which onPostExecute treats as a
     * failed conversion.
     */
    private class WordToPdfAsync extends AsyncTask<String, Integer, SaveOutputParameters> {

        private final boolean isWatermarkAdd;

        final Uri docuri;

        final String outputPath;

        WordToPdfAsync(Uri docuri, String outputPath, boolean isWatermarkAdd) {
            this.docuri = docuri;
            this.outputPath = outputPath;
            this.isWatermarkAdd = isWatermarkAdd;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            istaskcompleted = false;
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Reads the top activity of the current task. If its class name contains "Compressed",
            // that screen is finished through MyApplicationClass before the new progress dialog
            // appears.
            List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(1);
            ComponentName topActivity = taskList.get(0).topActivity;
            String activity = topActivity.getClassName();
            if (activity.contains("Compressed")) {
                MyApplicationClass.finishCompressedActivity();
            }
            // Marks the activity visible again before the conversion, so a finish that arrives
            // while it is still in front shows the result in place.
            MyApplicationClass.activityResumed();
            progressDialog = new Dialog(MainActivity.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.progress);
            AdView adView_pro_banner = progressDialog.findViewById(R.id.adView_progress_banner);
            // The progress dialog carries its own banner, shown under the same ads-off check as
            // the home banner.
            if (Utility.isRewardAdsDisable(MainActivity.this)) {
                adView_pro_banner.setVisibility(View.GONE);
            } else {
                adView_pro_banner.setVisibility(View.VISIBLE);
                adView_pro_banner.loadAd(Utility.newAdRequest());
            }
            progressDialog.show();
        }

        @Override
        protected SaveOutputParameters doInBackground(String... strings) {
            // Opening through the content resolver accepts both the content URIs from the picker
            // and the file URIs from PdfSearchActivity. try-with-resources closes the stream even
            // when loading fails.
            try (InputStream fin = getContentResolver().openInputStream(docuri)) {
                Document document = new Document(fin);
                // Any watermark already in the document is always removed, so only the text
                // inserted below, if any, remains.
                document.getWatermark().remove();
                if (isWatermarkAdd) {
                    insertWatermarkText(document, "W2P by Sample Publisher");
                }
                // The output format follows outputPath's extension, which convertWordtoPdf sets
                // from the pdf_ext resource. Any exception falls through to the null return.
                return document.save(outputPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(SaveOutputParameters saveResult) {
            super.onPostExecute(saveResult);
            try {
                // Set first so that onResume can dismiss the dialog even if this method returns
                // early or throws.
                istaskcompleted = true;
                // When visible, success goes on to CompressedPdfActivity, after an interstitial
                // unless ads are off, and failure shows a toast. When hidden, success posts a
                // notification and the dialog is left for onResume; a hidden failure shows
                // nothing.
                if (MyApplicationClass.isActivityVisible()) {
                    if (saveResult != null) {
                        if (Utility.isRewardAdsDisable(MainActivity.this)) {
                            progressDialog.dismiss();
                            Toast.makeText(MainActivity.this, "Word to pdf converted successfully", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(MainActivity.this, CompressedPdfActivity.class);
                            startActivity(intent);
                        } else {
                            // The toast, dismissal and navigation run inside the callback, so they
                            // happen only after Utility.loadInterstitial hands control back.
                            Utility.loadInterstitial(MainActivity.this, () -> {
                                Toast.makeText(MainActivity.this, "Word to pdf converted successfully", Toast.LENGTH_LONG).show();
                                progressDialog.dismiss();
                                Intent intent = new Intent(MainActivity.this, CompressedPdfActivity.class);
                                startActivity(intent);
                            });
                        }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(MainActivity.this, "Word to pdf conversion failed", Toast.LENGTH_LONG).show();
                    }
                } else if (saveResult != null) {
                    triggerNotification();
                }
                Log.e("onpost called", "onpost called");
            } catch (Exception e) {
                // Any exception while reporting the result is shown as a toast, and the progress
                // dialog is still closed.
                Toast.makeText(MainActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Billing callbacks may arrive off the main thread, so the dialog is built inside
     * runOnUiThread. Each product uses its first offer and that offer's first pricing phase. The
     * ISO-8601 billing period picks the title and sort position, for example "P1M" becomes "1
     * Month" with pos 2.
     */
    private void selectYourPlanDialog(List<ProductDetails> productList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                planSelectionDialog = new Dialog(MainActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                planSelectionDialog.setContentView(R.layout.select_your_plan);
                contentList.clear();
                RecyclerView rcPlanOption = planSelectionDialog.findViewById(R.id.rcPlanOption);
                rcPlanOption.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                String title = "";
                String price = "";
                String description = "";
                int pos = 0;
                boolean check = false;
                String offertoken = "";
                for (int i = 0; i < productList.size(); i++) {
                    ProductDetails.PricingPhase pricingPhase = productList.get(i).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
                    offertoken = productList.get(i).getSubscriptionOfferDetails().get(0).getOfferToken();
                    String period = pricingPhase.getBillingPeriod();
                    switch (period) {
                        case "P1W": {
                            title = "1 Week";
                            price = pricingPhase.getFormattedPrice();
                            description = "";
                            pos = 1;
                            break;
                        }
                        case "P1M": {
                            title = "1 Month";
                            price = pricingPhase.getFormattedPrice();
                            description = "";
                            pos = 2;
                            break;
                        }
                        case "P3M": {
                            title = "3 Months";
                            price = pricingPhase.getFormattedPrice();
                            description = "";
                            pos = 3;
                            break;
                        }
                        case "P6M": {
                            title = "6 Months";
                            price = pricingPhase.getFormattedPrice();
                            description = "";
                            pos = 4;
                            break;
                        }
                        case "P1Y": {
                            title = "1 Year";
                            price = pricingPhase.getFormattedPrice();
                            description = "";
                            pos = 5;
                            break;
                        }
                    }
                    // Only the row with pos 1 starts checked; every other row starts unchecked.
                    check = pos == 1;
                    contentList.add(new PlanSelectionVo(title, price, description, pricingPhase, check, pos, productList.get(i), offertoken));
                }
                planSelectionDialog.findViewById(R.id.close).setOnClickListener(view -> planSelectionDialog.dismiss());
                // Sorting by pos orders the rows from shortest to longest period, and
                // contentList.get(0) then supplies the initial button price.
                Collections.sort(contentList, (o1, t1) -> Integer.compare(o1.pos, t1.pos));
                adapter = new PlanSelectionAdapter(MainActivity.this, contentList);
                rcPlanOption.setAdapter(adapter);
                btnContinue = planSelectionDialog.findViewById(R.id.btnContinue);
                btnContinue.setText("Pay " + contentList.get(0).price);
                // The last checked row becomes the purchase. It is stored in a field of this
                // listener, so it persists between clicks. The billing flow's outcome arrives in
                // purchasesUpdatedListener, not here.
                btnContinue.setOnClickListener(new View.OnClickListener() {
                    PlanSelectionVo selecteddata;

                    @Override
                    public void onClick(View view) {
                        for (int i = 0; i < contentList.size(); i++) {
                            if (contentList.get(i).check) {
                                selecteddata = contentList.get(i);
                            }
                        }
                        if (selecteddata != null) {
                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(selecteddata.productDetails)
                                            .setOfferToken(selecteddata.offerToken)
                                            .build()
                            );
                            billingClient.launchBillingFlow(MainActivity.this, BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build());
                        }
                    }
                });
                planSelectionDialog.show();
            }
        });
    }


    /**
     * Called with a position in the sorted contentList, which must be in range. It keeps exactly
     * one row checked, updates the pay button's price and redraws the list.
     */
    public void onitemclick(int pos) {
        for (int i = 0; i < contentList.size(); i++) {
            contentList.get(i).check = false;
        }
        contentList.get(pos).check = true;
        btnContinue.setText("Pay " + contentList.get(pos).price);
        adapter.notifyDataSetChanged();
    }

    /**
     * Requires a non-null uri, since getFileName dereferences it. Any name containing ".doc" is
     * accepted, and that covers ".docx" too.
     */
    private void convertWordtoPdf() {
        String filename = getFileName(uri);
        if (filename.contains(".doc") || filename.contains(".docx")) {
            File file = Utility.saveFileFolder(this);
            // ".docx" is stripped before ".doc"; in the other order "a.docx" would become "ax".
            // Colons and the characters \ / : * ? " < > | are then removed and pdf_ext appended.
            // For example, "Report: Q1.docx" becomes "Report Q1" plus the extension inside the
            // folder from Utility.saveFileFolder.
            outputPath = file.getPath() + "/" + filename.replace(".docx", "").replace(".doc", "").replace(":", "").replaceAll("[\\\\/:*?\"<>|]", "") + getString(R.string.pdf_ext);
            File outputFile = new File(outputPath);
            // Overwriting needs confirmation; answering No ends the flow with no conversion.
            if (outputFile.exists()) {
                new androidx.appcompat.app.AlertDialog.Builder(this).setMessage("File name is already exist,You want to overwrite it?")
                        .setPositiveButton("Yes", (dialogInterface, i) ->
                                removeWatermarkDialog(uri, outputPath)
                        ).setNegativeButton("No", (dialogInterface, i) -> {
                }).show();
            } else {
                removeWatermarkDialog(uri, outputPath);
            }
        } else {
            Toast.makeText(getApplicationContext(), "file not supported", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Subscribers convert without the watermark. Offline non-subscribers get the watermark
     * directly, since the ad and billing choices need the network. Otherwise the choice dialog
     * continues through planSelection, which reads the uri and outputPath fields rather than these
     * parameters.
     */
    private void removeWatermarkDialog(Uri docuri, String outputPath) {
        if (Utility.isSubscribed) {
            new WordToPdfAsync(docuri, outputPath, false).execute();
        } else {
            if (Constants.isNetworkAvailable(MainActivity.this)) {
                watermarkDialog = new WatermarkRemoveDialog(MainActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                watermarkDialog.show();
            } else {
                new WordToPdfAsync(docuri, outputPath, true).execute();
            }
        }
    }

    /**
     * Any PURCHASED entry sets Utility.isSubscribed at once. An unacknowledged purchase is
     * acknowledged and an acknowledged one is consumed; both callbacks go to handleResult. Other
     * states show the raw purchase JSON, and an empty list clears the subscribed flag.
     */
    void handlePurchase(List<Purchase> purchases) {
        if (purchases.size() > 0) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Utility.isSubscribed = true;
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                billingResult -> handleResult(billingResult, purchase));
                    } else {
                        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        billingClient.consumeAsync(consumeParams, (billingResult, s) -> {
                            handleResult(billingResult, purchase);
                        });
                    }
                } else {
                    Toast.makeText(this, "" + purchase.getOriginalJson(), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Utility.isSubscribed = false;
        }
    }

    /**
     * Acts only on auto-renewing purchases. It also runs for purchases found by queryPurchases at
     * startup. If a document and output path are already set at that point, a watermark-free
     * conversion starts here.
     */
    private void handleResult(BillingResult billingResult, Purchase purchase) {
        if (purchase.isAutoRenewing()) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Utility.isSubscribed = true;
                adView_home_banner.setVisibility(View.GONE);
                Toast.makeText(this, "Plan successfully activated", Toast.LENGTH_SHORT).show();
                if (planSelectionDialog != null && planSelectionDialog.isShowing()) {
                    planSelectionDialog.dismiss();
                }
                if (watermarkDialog != null && watermarkDialog.isShowing()) {
                    watermarkDialog.dismiss();
                }
                if ((uri != null && outputPath != null)) {
                    new WordToPdfAsync(uri, outputPath, false).execute();
                }
            } else {
                // A failed acknowledge or consume is only logged, while isSubscribed stays as
                // handlePurchase set it.
                Log.i("error", billingResult.getDebugMessage());
            }
        }
    }

    /**
     * Builds a new client on every call, including retries from showAllPlan. A successful setup
     * reloads owned subscriptions. A disconnect does nothing, and the next showAllPlan reconnects.
     */
    private void initBillingClient() {
        purchasesUpdatedListener = (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && list != null) {
                handlePurchase(list);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.i("TAG", "onPurchasesUpdated: User canceled the purchase");
                Toast.makeText(this, "The user canceled the purchase", Toast.LENGTH_SHORT).show();
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Log.i("TAG", "onPurchasesUpdated: The user already owns this item");
                Toast.makeText(this, "The user already owns this plan", Toast.LENGTH_SHORT).show();
            }
        };
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Opens PdfSearchActivity; its chosen file comes back to onActivityResult under GET_WORD_FILE.
     */
    public void allDocClick() {
        Intent intent = new Intent(MainActivity.this, PdfSearchActivity.class);
        startActivityForResult(intent, GET_WORD_FILE);
    }

    public void fileManagerClick() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/msword"});
        startActivityForResult(intent, PICK_WORD_FILE);
    }

    /**
     * Passes the owned subscriptions, possibly an empty list, to handlePurchase, which clears
     * Utility.isSubscribed when the list is empty.
     */
    private void queryPurchases() {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (billingResult, list) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        handlePurchase(list);
                    }
                });
    }

    /**
     * Builds one text-path shape, sized 160 by 25, set behind the text with a grey fill and
     * stroke. Its placement uses the library's numeric constants as given. The shape goes into a
     * single paragraph that is cloned into three header/footer slots of every section. Any failure
     * is printed, and the document is still saved, without the mark.
     */
    private void insertWatermarkText(Document doc, String watermarkText) {
        try {
            Shape shape = new Shape(doc, 136);
            shape.setName("WaterMark");
            shape.getTextPath().setText(watermarkText);
            shape.getTextPath().setFontFamily("Arial");
            shape.setWidth(160);
            shape.setHeight(25);
            shape.setBehindText(true);
            shape.getFill().setColor(getResources().getColor(R.color.graymedium));
            shape.setStrokeColor(getResources().getColor(R.color.graymedium));
            shape.setRelativeHorizontalPosition(1);
            shape.setRelativeVerticalPosition(1);
            shape.setWrapType(1);
            shape.setVerticalAlignment(3);
            shape.setHorizontalAlignment(2);
            Paragraph watermarkPara = new Paragraph(doc);
            watermarkPara.appendChild(shape);
            // add the watermark to the primary, first-page and even-page footers of every section
            for (Section sect : doc.getSections()) {
                insertWatermarkIntoHeader(watermarkPara, sect, 3);
                insertWatermarkIntoHeader(watermarkPara, sect, 5);
                insertWatermarkIntoHeader(watermarkPara, sect, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the slot when the section lacks it, so the mark appears on those pages too. A deep
     * clone is appended each time because the same paragraph is reused for every slot and section,
     * and a node can have only one parent.
     */
    private static void insertWatermarkIntoHeader(Paragraph watermarkPara, Section sect, int headerType) throws Exception {
        HeaderFooter header = sect.getHeadersFooters().getByHeaderFooterType(headerType);
        if (header == null) {
            header = new HeaderFooter(sect.getDocument(), headerType);
            sect.getHeadersFooters().add(header);
        }
        header.appendChild(watermarkPara.deepClone(true));
    }


    /**
     * Tapping the notification opens CompressedPdfActivity in a fresh task. On API 26 and above
     * the channel is created before notifying; creating it again with the same id does not add a
     * second channel. The fixed id 0 means a newer success replaces an older notification.
     */
    private void triggerNotification() {
        Intent intent = new Intent(this, CompressedPdfActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.notification_large_icon);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "CHANNEL_ID")
                .setSmallIcon(R.drawable.notification)
                .setLargeIcon(bm)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Word to pdf converted successfully")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Channel human readable title";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("CHANNEL_ID", name, importance);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId("CHANNEL_ID");
        }
        notificationManager.notify(0, builder.build());
    }

    private void openIntent(Intent intent) {
        // Overwrites uri even when the intent has no stream, so an intent without EXTRA_STREAM
        // leaves uri null.
        uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri != null) {
            try {
                // Marks the activity visible before converting, so the result is shown in place
                // rather than as a notification.
                MyApplicationClass.activityResumed();
                convertWordtoPdf();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here until the next resume, a finished conversion posts a notification instead of
        // opening the result screen.
        MyApplicationClass.activityPaused();
    }

    /**
     * The dialog is built once and reused on later calls. Its save button writes a fresh log file,
     * opens a mail composer with the app name as subject and mailBody as body, and attaches the
     * log. Both buttons close the dialog afterwards.
     */
    private void openLogDialog() {
        if (logDialog == null) {
            logDialog = new Dialog(this);
            logDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            logDialog.setContentView(R.layout.app_log_popup);
            logDialog.setCancelable(true);
            logDialog.setCanceledOnTouchOutside(true);
            TextView cancel_btn = logDialog.findViewById(R.id.cancel_btn);
            TextView save_btn = logDialog.findViewById(R.id.save_btn);
            cancel_btn.setOnClickListener(v -> {
                if (logDialog != null) {
                    if (logDialog.isShowing()) {
                        logDialog.dismiss();
                    }
                }
            });
            save_btn.setOnClickListener(v -> {
                String subject = getResources().getString(R.string.app_name);
                try {
                    Uri data = null;
                    try {
                        data = Uri.fromFile(getLogFile());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
                    intent.setData(Uri.parse("mailto:" + Uri.encode("support@mail.example") + "?subject=" + Uri.encode(subject) + "&body=" +
                            Uri.encode(mailBody)));
                    // Without a log file nothing is sent; the user only sees a toast.
                    if (data != null) {
                        intent.putExtra(Intent.EXTRA_STREAM, data);
                        startActivity(Intent.createChooser(intent, "Send mail..."));
                    } else {
                        Toast.makeText(getApplicationContext(), "File not found", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "No apps can handle this action", Toast.LENGTH_SHORT).show();
                }

                if (logDialog != null) {
                    if (logDialog.isShowing()) {
                        logDialog.dismiss();
                    }
                }
            });
        }
        if (logDialog != null) {
            if (!logDialog.isShowing()) {
                logDialog.show();
            }
        }

    }

    /**
     * Writes MyApplicationClass.getLog() to a file named "log" in the save folder, replacing its
     * previous contents. An empty log is written as the word "log" so the attachment is never
     * blank. Any I/O failure returns null, which openLogDialog reports as "File not found".
     */
    public File getLogFile() {
        File logFile = null;
        try {
            logFile = new File(Utility.saveFileFolder(this).getPath() + "/log");
            logFile.createNewFile();
            FileWriter fileWriter = new FileWriter(logFile);
            try {
                String log = MyApplicationClass.getLog();
                if (log.equals("")) {
                    fileWriter.append("log");
                } else {
                    fileWriter.append(log);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            logFile = null;
        }
        return logFile;
    }

}
