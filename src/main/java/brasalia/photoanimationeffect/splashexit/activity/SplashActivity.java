/*
 * Runs the app's landing screen, which shows two promoted-app grids, a three-page tab pager, a
 * bottom tab bar, native and interstitial ads, and the entry point for picking a photo to edit.
 * onCreate wires every view and listener, and onResume and onPause register and unregister a
 * NetworkChangeReceiver built around this activity. refreshHomeContent either fetches lists
 * through DataLoader or, with no network, parses JSON cached in preferences. Both routes store
 * their results in AppConfig's static lists and then rebuild the pager pages. The photo path runs
 * from the source dialog through a runtime permission request, the camera or gallery result, and
 * into AppConfig.cachedBitmap and AppConfig.imageUri before CropActivityNew opens.
 */
package brasalia.photoanimationeffect.splashexit.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.renrara.command.ErrorHolder;
import com.renrara.util.BitmapScaler;
import com.renrara.util.ImageSaver;
import com.renrara.videomaker.activity.SelectEffectActivity;
import com.renrara.videomaker.storage.AppSession;
import com.renrara.videomaker.storage.AppStorage;

import devlight.io.library.ntb.NavigationTabBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasalia.photoanimationeffect.CropActivityNew;
import brasalia.photoanimationeffect.MyCreationActivity;
import brasalia.photoanimationeffect.R;
import brasalia.photoanimationeffect.splashexit.adapter.AppListAdapter;
import brasalia.photoanimationeffect.splashexit.adapter.TabPagerAdapter;
import brasalia.photoanimationeffect.splashexit.fragment.FragmentFactory;
import brasalia.photoanimationeffect.splashexit.gcm.RegistrationIntentService;
import brasalia.photoanimationeffect.splashexit.global.AppConfig;
import brasalia.photoanimationeffect.splashexit.global.NetworkChangeReceiver;
import brasalia.photoanimationeffect.splashexit.global.ViewUtils;
import brasalia.photoanimationeffect.splashexit.model.AppIconItem;
import brasalia.photoanimationeffect.splashexit.model.AppLinkItem;
import brasalia.photoanimationeffect.splashexit.model.PackageBannerItem;
import brasalia.photoanimationeffect.splashexit.model.ServerCategory;
import brasalia.photoanimationeffect.splashexit.model.TabItem;
import brasalia.photoanimationeffect.splashexit.network.DataLoader;

/**
 * Implements the five DataLoader listener interfaces so that every request made in loadAdsByFlag
 * and loadHomeLists reports back to the matching on...Loaded method of this activity.
 */
public class SplashActivity extends AppCompatActivity implements DataLoader.FeatureCategoriesListener,
        DataLoader.NewLaunchesListener, DataLoader.TopCategoriesListener, DataLoader.AppsListener,
        DataLoader.ServerCategoriesListener {

    /**
     * Upper promoted-app grid with four columns, filled in list order by populateTopRecycler.
     */
    RecyclerView adInterRecycleView;
    /**
     * Lower grid showing the same apps in reverse order, filled by populateNewRecycler.
     */
    RecyclerView adInterRecycleViewSecond;
    /**
     * Section that holds the promo grids. onAppsLoaded hides it when a list comes back null or
     * empty, and shows it when a non-empty splash list arrives.
     */
    LinearLayout adsPartLayout;
    /**
     * Root view of the window, used as the search root for ViewUtils.findView in onCreate.
     */
    View decorView;
    ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private CommonTabLayout tabLayout;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * One fragment and one tab entry are built per title, so fragments, tabEntities and tabTitles
     * share the same length and order, index for index.
     */
    private String[] tabTitles = new String[]{"FEATURED", "TOP", "CATEGORY"};
    private DataLoader dataLoader;
    /**
     * A new receiver is created in every onResume and unregistered in onPause. The two calls must
     * stay paired, because unregisterReceiver throws for a receiver that is not registered.
     */
    private NetworkChangeReceiver networkReceiver;
    private LinearLayout nativeAdContainer;
    private InterstitialAd interstitialAd;
    /**
     * Written by handleCameraResult with the saved shot's absolute path and by SaveTempPhotoTask
     * with the path that ImageSaver returns. The task reads it afterwards to decide whether the
     * save worked.
     */
    private String photoPath;

    private TextView animatedText;
    private Animation zoomInAnimation;
    /**
     * Both animations are loaded in showAutoStartDialog and drive the one pulse of the dialog's
     * text.
     */
    private Animation zoomOutAnimation;

    private ProgressDialog progressDialog;
    /**
     * Remembers which dialog choice asked for a permission, so that onRequestPermissionsResult
     * resumes only the action that matches the request code.
     */
    private String selectedOption;

    /**
     * Buffer that populateNewRecycler clears, refills and reverses on every call. The lower grid's
     * adapter holds this same list.
     */
    ArrayList<AppLinkItem> appList = new ArrayList<>();

    /**
     * Component of the manufacturer settings screen opened from the auto-start dialog. It is set
     * just before showAutoStartDialog and stays null on devices outside the four matched
     * manufacturers.
     */
    String autoStartPackage,autoStartActivity;
    String manufacturer = Build.MANUFACTURER;
    String samsungBrand = "SAMSUNG";
    /**
     * handleCameraResult compares manufacturer with lgBrand, ignoring case, to decide whether to
     * rotate the camera thumbnail.
     */
    String lgBrand = "LGE";

    /**
     * Builds the whole screen in one pass. The steps include the window flags, the ads, the click
     * handlers, both grids, the bottom tab bar, the pager and, at most once per install, the
     * auto-start prompt.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature and fullscreen flags are requested before setContentView, because
        // requestWindowFeature throws once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // permitAll lifts every thread-policy check, so disk or network work on the main
            // thread raises no StrictMode violation on versions above the GINGERBREAD constant.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // The interstitial is created and starts loading at launch, so that a later
        // showInterstitialAd can find it ready. That method shows the ad only if loading has
        // finished.
        createInterstitialAd(this);
        loadInterstitialAd();
        // Spinner dialog that SaveTempPhotoTask shows in onPreExecute and dismisses in
        // onPhotoSaveFinished.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.title_please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.dataLoader = new DataLoader();
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        adsPartLayout = (LinearLayout) findViewById(R.id.adspart);
        LinearLayout ll_skip = (LinearLayout) findViewById(R.id.ll_skip);

        // The skip button leads into the photo flow through the camera-or-gallery dialog.
        ll_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
            }
        });
        LinearLayout ll_Creation = (LinearLayout) findViewById(R.id.ll_Creation);

        ll_Creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashActivity.this, MyCreationActivity.class);
                startActivity(intent);
                // The creations screen opens first, and the interstitial appears only if one has
                // already loaded. Otherwise the tap just opens the screen.
                showInterstitialAd();

            }
        });


        LinearLayout privacypolicy = (LinearLayout) findViewById(R.id.ll_privacypolicy);
        privacypolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppConfig.privacyLink may have been replaced by parseSplashJson from the cached
                // splash JSON before this tap.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse(String.valueOf(AppConfig.privacyLink))));
            }
        });

        LinearLayout moreapps = (LinearLayout) findViewById(R.id.moreapps);
        moreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppConfig.acLink may also come from the cached splash JSON. When no app can
                // handle the view intent, a toast is shown instead of letting the exception
                // escape.
                Uri uri = Uri.parse(AppConfig.acLink);
                Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(moreAppsIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        // These three sections are switched by the bottom tab bar, with index 0, 1 and 2 each
        // showing one section and hiding the other two.
        final LinearLayout rl_ad_1 = (LinearLayout) findViewById(R.id.rl_ad1);
        final LinearLayout rl_ad_2 = (LinearLayout) findViewById(R.id.rl_ad2);
        final LinearLayout rl_ad_3 = (LinearLayout) findViewById(R.id.rl_ad3);

        adInterRecycleView = (RecyclerView) findViewById(R.id.ad_inter_recycle_view);
        adInterRecycleView.setHasFixedSize(true);
        // A frozen RecyclerView does not scroll, so each grid shows its icons as a fixed block
        // inside the page.
        adInterRecycleView.setLayoutFrozen(true);
        // Four columns laid out vertically. For example, ten apps fill three rows of 4, 4 and 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(SplashActivity.this, 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adInterRecycleView.setLayoutManager(gridLayoutManager);


        adInterRecycleViewSecond = (RecyclerView) findViewById(R.id.ad_inter_recycle_view1);
        adInterRecycleViewSecond.setHasFixedSize(true);
        adInterRecycleViewSecond.setLayoutFrozen(true);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(SplashActivity.this, 4);
        gridLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        adInterRecycleViewSecond.setLayoutManager(gridLayoutManager2);

        final NavigationTabBar bar = (NavigationTabBar) findViewById(R.id.ntb_horizontal);
        bar.setBgColor(Color.parseColor("#e6e6e6"));
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        // Four models are added, and their indexes 0 to 3 are the values that onEndTabSelected
        // branches on.
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_top),
                        Color.parseColor("#e6e6e6"))
                        .selectedIcon(
                                getResources().getDrawable(R.drawable.ic_top_h))
                        .title("Top Apps")
                        .badgeTitle("100+")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_creative),
                        Color.parseColor("#e6e6e6"))
                        .selectedIcon(getResources()
                                .getDrawable(R.drawable.ic_creative_h))
                        .badgeTitle("Trending Apps")
                        .title("Creative")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(getResources()
                        .getDrawable(R.drawable.ic_new),
                        Color.parseColor("#e6e6e6"))
                        .selectedIcon(getResources()
                                .getDrawable(R.drawable.ic_new_h))
                        .badgeTitle("New Apps")
                        .title("New Launching")
                        .build()
        );

        models.add(
                new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.ic_rateapp),
                        Color.parseColor("#e6e6e6"))
                        .selectedIcon(
                                getResources().getDrawable(R.drawable.ic_rateapp_h))
                        .badgeTitle("Like us!")
                        .title("rate now!")
                        .build());

        bar.setModels(models);
        // Selects model 0 when the screen opens.
        bar.setModelIndex(0, true);

        // Acts once a tab's selection has finished. Indexes 0 to 2 show the matching promo section
        // and hide the rest, and any other index opens this app's store page. Every branch hides
        // the tapped tab's badge.
        bar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override
            public void onStartTabSelected(NavigationTabBar.Model model, int index) {
            }

            @Override
            @SuppressLint("WrongConstant")
            public void onEndTabSelected(NavigationTabBar.Model model, int index) {
                if (index == 0) {
                    rl_ad_1.setVisibility(View.VISIBLE);
                    rl_ad_2.setVisibility(View.GONE);
                    rl_ad_3.setVisibility(View.GONE);

                    model.hideBadge();

                } else if (index == 1) {
                    rl_ad_2.setVisibility(View.VISIBLE);
                    rl_ad_1.setVisibility(View.GONE);
                    rl_ad_3.setVisibility(View.GONE);
                    model.hideBadge();

                } else if (index == 2) {
                    rl_ad_3.setVisibility(View.VISIBLE);
                    rl_ad_2.setVisibility(View.GONE);
                    rl_ad_1.setVisibility(View.GONE);
                    model.hideBadge();
                } else {
                    model.hideBadge();
                    // Opens the store listing for this package through the market scheme.
                    // NO_HISTORY keeps that screen off the back stack, and MULTIPLE_TASK with
                    // NEW_DOCUMENT opens it in a task of its own.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // When nothing handles the market scheme, the same listing is opened as a
                        // web page instead.
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }

                }
            }
        });

        bar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Hides the badge of the model whose index matches the selected page.
                bar.getModels().get(i).hideBadge();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Badges appear one after another. The outer task runs after 500 ms and queues model i
        // with a further i × 100 ms delay, so models 0 to 3 show at about 500, 600, 700 and 800
        // ms.
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < bar.getModels().size(); i++) {
                    // The model is copied into a final local so each delayed runnable keeps its
                    // own model rather than a shared loop variable.
                    final NavigationTabBar.Model model = bar.getModels().get(i);
                    bar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            model.showBadge();
                        }
                    }, i * 100);
                }
            }
        }, 500);

        for (String title : tabTitles) {
            // Each fragment is made from the title with "Switch ViewPager " in front, for example
            // "Switch ViewPager TOP".
            fragments.add(FragmentFactory.create("Switch ViewPager " + title));
        }
        for (String tab : tabTitles) {
            tabEntities.add(new TabItem(tab));
        }

        // decorView has to be set before the two ViewUtils.findView calls use it as their search
        // root. setupTabs then needs viewPager, tabLayout, fragments and tabEntities all filled,
        // which is why it comes last.
        decorView = getWindow().getDecorView();
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        tabLayout = (CommonTabLayout) ViewUtils.findView(decorView, R.id.tl_3);
        viewPager = (ViewPager) ViewUtils.findView(decorView, R.id.container);
        setupTabs();


        // The auto-start prompt appears only while the "isPermission" preference is false. Tapping
        // OK in the dialog sets it to true, while on other manufacturers nothing sets it and this
        // check simply runs again on every launch.
        if(! AppConfig.getPackageBooleanPref(this, "isPermission")){
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                // Each branch stores the package and activity before calling showAutoStartDialog,
                // because the dialog's OK handler reads those two fields when it builds its
                // intent.
                autoStartPackage = "com.miui.securitycenter";
                autoStartActivity = "com.miui.permcenter.autostart.AutoStartManagementActivity";
                showAutoStartDialog(this);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
                autoStartPackage = "com.coloros.safecenter";
                autoStartActivity =
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity";
                showAutoStartDialog(this);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                autoStartPackage = "com.vivo.permissionmanager";
                autoStartActivity =
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
                showAutoStartDialog(this);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("huawei")){
                autoStartPackage = "com.huawei.systemmanager";
                autoStartActivity =
                        "com.huawei.systemmanager.optimize.process.ProtectActivity";
                showAutoStartDialog(this);
            }
        }
    }

    /**
     * Offers three choices. On API 23 and later, taking a photo needs the CAMERA permission
     * (request 104) and choosing from the library needs READ_EXTERNAL_STORAGE (request 101). Below
     * that level, permissions are granted at install and the picker opens directly.
     */
    private void showImageSourceDialog() {
        final CharSequence[] options = new CharSequence[]{"Take Photo",
                "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    // The choice is recorded before any permission request, so that
                    // onRequestPermissionsResult can tell which action to resume.
                    selectedOption = "Take Photo";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (SplashActivity.this.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            launchCamera();
                        } else if (SplashActivity.this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // The request result arrives in onRequestPermissionsResult with code
                            // 104, and the camera opens there once the permission is granted.
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 104);
                        }
                    } else{
                        launchCamera();
                    }
                } else if (options[item].equals("Choose from Library")) {
                    selectedOption = "Choose from Library";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (SplashActivity.this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            launchGalleryPicker();
                        } else if (SplashActivity.this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The request result arrives with code 101, and the gallery picker
                            // opens from onRequestPermissionsResult once the permission is
                            // granted.
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                        }
                    } else
                        launchGalleryPicker();
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * ACTION_IMAGE_CAPTURE is sent without EXTRA_OUTPUT, so the camera returns only a small
     * thumbnail bitmap in the "data" extra. handleCameraResult reads that thumbnail under request
     * code 103.
     */
    private void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, 103);
    }

    /**
     * The picked image comes back as a content Uri in onActivityResult under request code 102.
     */
    private void launchGalleryPicker() {
        Intent gallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallery, 102);
    }

    /**
     * Goes on to the camera (104) or the gallery (101) once the permission asked for the recorded
     * selectedOption is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for a single permission, so only the first result is checked. A denial
        // does nothing, and the user has to choose the option again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 104 && "Take Photo".equals(selectedOption)) {
                launchCamera();
            } else if (requestCode == 101 && "Choose from Library".equals(selectedOption)) {
                launchGalleryPicker();
            }
        }
    }

    /**
     * Shows a translucent, full-window dialog that cannot be cancelled, so its OK text is the only
     * way to close it.
     */
    private void showAutoStartDialog(SplashActivity activity) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_permission);
        dialog.setCancelable(false);


        zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomout);

        animatedText = (TextView) dialog.findViewById(R.id.textView);
        animatedText.startAnimation(zoomInAnimation);

        // When the zoom-in ends, the zoom-out starts. The zoom-out's end handler is empty, so the
        // text pulses in and out only once.
        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animatedText.startAnimation(zoomOutAnimation);
            }
        });

        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        TextView textDescription2 = (TextView) dialog.findViewById(R.id.txtDescription2);
        // The description2 string is a format string, and the app's name is put in place of its
        // placeholder.
        textDescription2.setText(String.format(getString(R.string.description2), getString(R.string.app_name)));

        TextView txtOk = (TextView) dialog.findViewById(R.id.txtOk);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an explicit intent for the stored component and passes this package's
                // name as "extra_pkgname". It starts the activity only when the package manager
                // resolves at least one match, and logs any exception raised while launching.
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(autoStartPackage,autoStartActivity));
                    intent.putExtra("extra_pkgname",getPackageName());
                    if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e(" ", "Failed to launch AutoStart Screen ", e);
                }catch (Exception e){
                    Log.e(" ", "Failed to launch AutoStart Screen ", e);
                }finally {
                    dialog.dismiss();
                    AppConfig.setPackageBooleanPref(SplashActivity.this, "isPermission", true);
                }
            }
        });

        dialog.show();
    }

    /**
     * Keeps the tab strip and the pager in step in both directions. Selecting a tab moves the
     * pager, and swiping the pager moves the selected tab.
     */
    private void setupTabs() {
        // The pager gets its own new TabPagerAdapter over the shared fragment list, and
        // refreshPages later reaches it through viewPager.getAdapter().
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles));
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                tabLayout.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        viewPager.setCurrentItem(0);
    }

    /**
     * The receiver listens for CONNECTIVITY_ACTION only while this screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    /**
     * When online, it loads a native ad, registers the push token if needed, redraws the grids
     * from any splash list already in memory, requests the splash list, requests the exit list
     * while none is held, and requests the four home lists. When offline, it rebuilds everything
     * from JSON cached in preferences and then refreshes the pages once.
     */
    public void refreshHomeContent() {
        if (AppConfig.isNetworkConnected(this)) {
            loadNativeAd(nativeAdContainer);
            registerGcmToken();
            // The list already in memory is shown straight away, so the grids are not empty while
            // the new request is in flight.
            if (AppConfig.splashPhotos.size() > 0) {
                populateTopRecycler(AppConfig.splashPhotos);
                populateNewRecycler(AppConfig.splashPhotos);
            }
            loadAdsByFlag(false);
            // The exit list is requested only while AppConfig.exitPhotos is empty, whereas the
            // splash list is requested on every online call.
            if (! (AppConfig.exitPhotos.size() > 0)) {
                loadAdsByFlag(true);
            }
            if (AppConfig.featureApps.size() > 0) {

            }
            if (AppConfig.topApps.size() > 0) {

            }
            loadHomeLists();
        } else {
            // The cached splash JSON is parsed first because it can also replace the store and
            // privacy links. The four category lists follow, and one refreshPages after all of
            // them rebuilds the pages against the lists just set.
            parseSplashJson();
            parseServerCategoryJson();
            parseFeatureCategoryJson();
            parseTopCategoryJson();
            parseNewLaunchesJson();
            refreshPages();
        }
    }

    /**
     * The pages read their AppConfig list when their view is made: they are made again once a
     * list has loaded, unless the screen is gone.
     */
    private void refreshPages() {
        // A late network callback can arrive after the screen is gone. Once the fragment manager
        // reports destroyed, the pager is left untouched.
        if (! getSupportFragmentManager().isDestroyed()) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    private void registerGcmToken() {
        // The registration service is started only while the "token" preference is false.
        if (! AppConfig.getBooleanPref(this, "token")) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }

    /**
     * The flag chooses between the exit and splash paths, and is also passed to DataLoader so that
     * onAppsLoaded can tell which list came back.
     */
    private void loadAdsByFlag(boolean exitFlag) {
        if (exitFlag) {
            dataLoader.loadApps(this, AppConfig.exitLinkPath, exitFlag);
        } else {
            dataLoader.loadApps(this, AppConfig.splashLinkPath, exitFlag);
        }
    }

    /**
     * Reads the "splash_json" preference. The store and privacy links are replaced only by
     * non-empty values, and the grids are refilled from a non-empty "data" array. optString gives
     * "" for a missing key, so with "ac_link":"" the current acLink stays.
     */
    private void parseSplashJson() {
        String json = AppConfig.getStringPref(this, "splash_json");
        if (! TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                JSONArray appArray;
                if (obj.optString("ac_link") != null && ! TextUtils.isEmpty(obj.optString("ac_link"))) {
                    AppConfig.acLink = obj.optString("ac_link");
                }
                if (obj.optString("privacy_link") != null && ! TextUtils.isEmpty(obj.optString("privacy_link"))) {
                    AppConfig.privacyLink = obj.optString("privacy_link");
                }
                // A missing "data" array throws JSONException, which is caught below. Any links
                // set above remain in place.
                appArray = obj.getJSONArray("data");
                if (appArray.length() != 0) {
                    ArrayList<AppLinkItem> apps = dataLoader.parseApps(appArray);
                    // A malformed entry gives null: the grids stay as they are.
                    if (apps != null) {
                        populateTopRecycler(apps);
                        populateNewRecycler(apps);
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A null or empty list, with either flag, hides the promo section and leaves the stored lists
     * as they were. A non-empty exit list is only stored. A non-empty splash list is stored, shows
     * the section and refills both grids.
     */
    @Override
    public void onAppsLoaded(ArrayList<AppLinkItem> appsList, boolean exitFlag) {
        if (appsList == null) {
            adsPartLayout.setVisibility(View.GONE);
        } else if (! (appsList.size() > 0)) {
            adsPartLayout.setVisibility(View.GONE);
        } else if (exitFlag) {
            if (appsList != null) {
                AppConfig.exitPhotos = appsList;
            } else {
                AppConfig.exitPhotos = new ArrayList<>();
            }
        } else {
            if (appsList != null) {
                adsPartLayout.setVisibility(View.VISIBLE);
                AppConfig.splashPhotos = appsList;
            } else {
                AppConfig.splashPhotos = new ArrayList<>();
            }
            populateTopRecycler(AppConfig.splashPhotos);
            populateNewRecycler(AppConfig.splashPhotos);
        }
    }

    /**
     * A new adapter is built on every call, so the grid always shows the list passed in most
     * recently.
     */
    private void populateTopRecycler(ArrayList<AppLinkItem> apps) {
        AppListAdapter adapter = new AppListAdapter(this, apps);
        adInterRecycleView.setAdapter(adapter);

    }

    /**
     * Four independent requests, each answered through its own listener method. Three of those
     * methods call refreshPages when they finish.
     */
    private void loadHomeLists() {
        dataLoader.loadServerCategories(this, AppConfig.serverCategoryPath);
        dataLoader.loadFeatureCategories(this, AppConfig.featureCategoryPath);
        dataLoader.loadTopCategories(this, AppConfig.topCategoryPath);
        dataLoader.loadNewLaunches(this, AppConfig.newLaunchesPath);
    }

    @Override
    public void onServerCategoriesLoaded(ArrayList<ServerCategory> categories) {
        // Unlike the cached-JSON parser, a null result here replaces the held list with an empty
        // one before the pages are rebuilt.
        if (categories != null) {
            AppConfig.categories = categories;
        } else
            AppConfig.categories = new ArrayList<>();
        refreshPages();
    }

    /**
     * As with the other parsers, an empty "data" array or a malformed entry keeps the list held
     * in memory.
     */
    private void parseServerCategoryJson() {
        // Reads the "server_category_json" preference. Its "data" array must exist, or
        // JSONException is caught and the list stays as before.
        String json = AppConfig.getStringPref(this, "server_category_json");
        if (! TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                JSONArray jArrayServers = obj.getJSONArray("data");
                if (jArrayServers.length() != 0) {
                    ArrayList<ServerCategory> serverCategories = dataLoader.parseServerCategories(jArrayServers);
                    if (serverCategories != null) {
                        AppConfig.categories = serverCategories;
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onFeatureCategoriesLoaded(ArrayList<PackageBannerItem> items) {
        // A null result clears the list to an empty one, and the pages are rebuilt afterwards.
        if (items != null) {
            AppConfig.featureApps = items;
        } else
            AppConfig.featureApps = new ArrayList<>();
        refreshPages();
    }

    /**
     * Reads the "feature_category_json" preference. An empty preference, an empty "data" array, a
     * null parse result or a JSON error each leave AppConfig.featureApps unchanged.
     */
    private void parseFeatureCategoryJson() {
        String json = AppConfig.getStringPref(this, "feature_category_json");
        if (! TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                JSONArray jFeatureApps = obj.getJSONArray("data");
                if (jFeatureApps.length() != 0) {
                    ArrayList<PackageBannerItem> featureApps = dataLoader.parseFeatureApps(jFeatureApps);
                    if (featureApps != null) {
                        AppConfig.featureApps = featureApps;
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Top categories are stored in AppConfig.topApps. refreshHomeContent checks that same
     * list.
     */
    @Override
    public void onTopCategoriesLoaded(ArrayList<PackageBannerItem> items) {
        if (items != null) {
            AppConfig.topApps = items;
        } else
            AppConfig.topApps = new ArrayList<>();
        refreshPages();
    }

    /**
     * Reads the "top_category_json" preference and fills AppConfig.topApps under the same
     * keep-on-failure rule as the other parsers.
     */
    private void parseTopCategoryJson() {
        String json = AppConfig.getStringPref(this, "top_category_json");
        if (! TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                JSONArray jTopApps = obj.getJSONArray("data");

                if (jTopApps.length() != 0) {
                    ArrayList<PackageBannerItem> topApps = dataLoader.parseTopApps(jTopApps);
                    if (topApps != null) {
                        AppConfig.topApps = topApps;
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * New launches are stored in AppConfig.newLaunchApps. A null result becomes an empty list.
     */
    @Override
    public void onNewLaunchesLoaded(ArrayList<AppIconItem> items) {
        // Unlike the other three list callbacks, no refreshPages follows, so the pages pick up
        // this list only when they are next rebuilt.
        if (items != null) {
            AppConfig.newLaunchApps = items;
        } else
            AppConfig.newLaunchApps = new ArrayList<>();
    }

    /**
     * Reads the "top_new_launches_json" preference into AppConfig.newLaunchApps, keeping the
     * current list on an empty array, a null result or a JSON error.
     */
    private void parseNewLaunchesJson() {
        String json = AppConfig.getStringPref(this, "top_new_launches_json");
        if (! TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                JSONArray jNewLaunches = obj.getJSONArray("data");
                if (jNewLaunches.length() != 0) {
                    ArrayList<AppIconItem> newLaunches = dataLoader.parseNewLaunches(jNewLaunches);
                    if (newLaunches != null) {
                        AppConfig.newLaunchApps = newLaunches;
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    // The second list shows the same apps in reverse order.
    private void populateNewRecycler(ArrayList<AppLinkItem> apps) {
        // The items are copied into appList before reversing, so the caller's list, often
        // AppConfig.splashPhotos, keeps its order. For example, A, B, C shows in the lower grid as
        // C, B, A.
        appList.clear();
        appList.addAll(apps);
        Collections.reverse(appList);
        AppListAdapter adapter = new AppListAdapter(this, appList);
        adInterRecycleViewSecond.setAdapter(adapter);
    }

    /**
     * Back does not call super, so this screen is not finished here. ExitActivity opens instead,
     * under request code 1020.
     */
    @Override
    public void onBackPressed() {
        Intent exitActivity = new Intent(this, ExitActivity.class);
        startActivityForResult(exitActivity, 1020);
    }

    /**
     * Every call builds and loads a new NativeAd. On success it replaces the container's contents
     * with a freshly inflated ad_unit layout and fills in the ad's texts. Only the title and
     * call-to-action views are registered as clickable, together with the media and icon views. A
     * load error is only logged, and the container is left as it was.
     */
    public void loadNativeAd(final LinearLayout adContainer) {
        final NativeAd nativeAd = new NativeAd(this, getString(R.string.native_fb));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.i("hr", "onError:n " + error.getErrorCode() + " " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.setVisibility(View.VISIBLE);
                LinearLayout adView = (LinearLayout) LayoutInflater.from(SplashActivity.this)
                        .inflate(R.layout.ad_unit, adContainer, false);

                if (adContainer != null) {
                    // Earlier ad views are removed, so repeated calls leave a single ad unit in
                    // the container rather than stacking them.
                    adContainer.removeAllViews();
                }
                adContainer.addView(adView);

                AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel = (TextView) adView.findViewById(R.id.sponsored_label);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView
                        .findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                final Button nativeAdCallToAction = (Button) adView
                        .findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                // INVISIBLE, rather than GONE, keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(
                        nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                LinearLayout adChoicesContainer = (LinearLayout) adView
                        .findViewById(R.id.ad_choices_container);
                // The AdChoices control is created for this ad and placed in the container
                // reserved for it in the inflated layout.
                AdChoicesView adChoicesView = new AdChoicesView(SplashActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);


                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(
                        adView,
                        nativeAdMedia,
                        nativeAdIcon,
                        Arrays.<View>asList(nativeAdTitle, nativeAdCallToAction));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /**
     * The listener reloads the interstitial as soon as one is dismissed, so the next
     * showInterstitialAd can find a ready ad. All other callbacks are empty.
     */
    private void createInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadInterstitialAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    private void loadInterstitialAd() {
        // Guards the case where createInterstitialAd has not run yet.
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    public void showInterstitialAd() {
        // Does nothing while the ad is still loading or has failed, so callers can call it at any
        // time.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }




    /**
     * Handles three result codes: 102 for the gallery, 103 for the camera and 100 for starting the
     * temp-photo save. Any other code, including 1020 from ExitActivity, only reaches super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick that carries a Uri counts. If decoding the bitmap throws
        // IOException, AppConfig.cachedBitmap keeps its earlier value, but the crop screen still
        // opens.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK && data != null && null != data.getData()) {

            AppConfig.imageUri= data.getData();

            try {
                // Getting selected image into Bitmap.
                AppConfig.cachedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), AppConfig.imageUri);


            } catch (IOException e) {
                e.printStackTrace();
            }
            startActivity(new Intent(SplashActivity.this, CropActivityNew.class));
        }

        // handleCameraResult reads the thumbnail from the "data" extra, so this branch needs a
        // RESULT_OK result.
        if (resultCode == Activity.RESULT_OK && requestCode == 103) {
            handleCameraResult(data);
        }
        switch (requestCode) {
            case 100:
                // Only RESULT_OK starts the save task, and a cancelled or other result is ignored.
                if (resultCode != RESULT_CANCELED) {
                    if (resultCode == RESULT_OK) {
                        new SaveTempPhotoTask().execute(new Void[0]);
                    }
                }
                break;
        }
    }

    /**
     * Compresses the camera thumbnail to JPEG at quality 90 and writes it to a new file in
     * AppStorage.imageDir. The directories are created first, and the file is named by the current
     * time in milliseconds. Write errors are printed and the flow carries on. Both the cached
     * bitmap and imageUri end up pointing at this shot before the crop screen opens.
     */
    private void handleCameraResult(Intent imageReturnedIntent) {

        Bitmap bm = (Bitmap) imageReturnedIntent.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        AppStorage.createDirectories();

        final File file = new File(AppStorage.imageDir, System.currentTimeMillis() + ".jpg");
        try {
            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file);
            fo.write(bytes.toByteArray());
            fo.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(manufacturer.equalsIgnoreCase(lgBrand)){
            photoPath = file.getAbsolutePath();
            // Only on devices whose manufacturer matches lgBrand is the thumbnail turned 90
            // degrees. Everywhere else it is cached as returned.
            AppConfig.cachedBitmap = rotateBitmap(bm, 90);
        }else{
            photoPath = file.getAbsolutePath();
            AppConfig.cachedBitmap = bm;
        }
        // Uri.parse of an absolute path gives a Uri that holds the bare path with no scheme.
        AppConfig.imageUri = Uri.parse(photoPath);


        startActivity(new Intent(SplashActivity.this, CropActivityNew.class));
    }

    /**
     * Rotates the whole source by the given number of degrees (clockwise for a positive angle in
     * Android's Matrix), with filtering on. At 90 degrees, for example, a 160 × 120 bitmap comes
     * out 120 × 160.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }


    /**
     * Raw AsyncTask whose overrides forward to typed helpers. doInBackground calls saveTempPhoto
     * off the main thread, and onPostExecute passes the returned ErrorHolder to
     * onPhotoSaveFinished on the main thread. Progress updates go to onPhotoSaveProgress.
     */
    class SaveTempPhotoTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread, so the spinner is already showing before the
            // background save starts.
            progressDialog.show();
            super.onPreExecute();
        }
        protected ErrorHolder saveTempPhoto(Void... params) {
            ErrorHolder eh = new ErrorHolder();
            try {
                // Scales AppSession's selected bitmap with BitmapScaler using 480 and 480, saves
                // it through ImageSaver as "tempPic.jpg" under "temp", and keeps the returned path
                // in photoPath for onPhotoSaveFinished to check.
                photoPath = ImageSaver.save(SplashActivity.this,
                        BitmapScaler.scale(AppSession.getInstance().selectedBitmap, 480, 480), "temp", "tempPic.jpg");
                publishProgress(new Integer[]{100});
            } catch (Exception e) {
                Log.e("jj", "Save photo error!", e);
                // The failure is recorded in the ErrorHolder and returned instead of thrown, so
                // onPostExecute still runs and dismisses the spinner.
                eh.setError(e);
                publishProgress(new Integer[]{1});
            }
            return eh;
        }


        protected void onPhotoSaveProgress(Integer... values) {
        }


        protected void onPhotoSaveFinished(ErrorHolder eh) {
            progressDialog.dismiss();
            // Either a recorded error or a null path shows the error toast. Only a clean save
            // opens SelectEffectActivity.
            if (eh.hasError() || photoPath == null) {
                showToast("ERROR: Cannot manipulate the selected photo!");
            } else {
                Intent i = new Intent(SplashActivity.this, SelectEffectActivity.class);
                SplashActivity.this.startActivity(i);
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onPhotoSaveProgress((Integer[]) values);
        }

        @Override
        protected void onPostExecute(Object object) {
            onPhotoSaveFinished((ErrorHolder) object);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast to Void[] holds because execute(new Void[0]) hands that same array through
            // as the varargs array.
            return saveTempPhoto((Void[]) objects);
        }
    }


    /**
     * Long toast on this activity, used for the save-failure message.
     */
    private void showToast(String s) {
        Toast.makeText(SplashActivity.this, s, Toast.LENGTH_LONG).show();
    }

}
