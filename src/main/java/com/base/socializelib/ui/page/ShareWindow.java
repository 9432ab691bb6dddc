/*
 * Shows a share panel as an Activity whose inputs arrive beforehand through static fields filled
 * by setShareWindow, because onCreate reads them directly. onCreate loads the layout by resource
 * name, sets the titles from the panel, moves the first "DYNAMIC" item out of the list into its
 * own row, and builds one tappable view per remaining item in the horizontal strip. Each icon
 * first shows a bundled drawable, which a downloaded or cached image then replaces. Tapping an
 * item records a tracking event, finishes the activity and passes the share parameter and listener
 * to a handler. Cancel, a background tap, or destruction without any click reports onCancel with
 * code 201.
 */
package com.base.socializelib.ui.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.socializelib.Bean.ShareItem;
import com.base.socializelib.SocializeAPI;
import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.data.SocializeData;
import com.base.socializelib.download.IImageDownloader;
import com.base.socializelib.handler.IShareHandler;
import com.base.socializelib.handler.ShareTransitHandler;
import com.base.socializelib.handler.dynamic.DynamicHandler;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.SharePanel;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.utils.BitmapUtil;
import com.base.socializelib.utils.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareWindow extends Activity {
    /**
     * Holds the very list passed to setShareWindow, not a copy, so removing the dynamic item in
     * initData also shrinks the caller's list.
     */
    public static List<ShareItem> mshareItemList = new ArrayList<>();
    public static BaseShareParam mBaseShareParam;
    public static ShareLisener mlistener;
    public static SocializeConfig socializeConfig;
    public static SharePanel msharePanel;
    public View bg, line;
    public Button cancle_bt;
    public TextView share_title;
    public LinearLayout horizontalScrollView, dynmicLayout, socialize_content_ll;
    public HorizontalScrollView share_horizontalScrollView;
    /**
     * Stays true until a click handler finishes the activity itself. onDestroy uses it to report a
     * cancel only for other dismissals, such as the back key.
     */
    public boolean isFinish = true;

    @SuppressLint("WrongViewCast")
    private void initView() {
        socialize_content_ll = (LinearLayout) findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_content_ll"));
        share_title = (TextView) findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_share_title"));
        cancle_bt = (Button) findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_share_cancle"));
        bg = findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_bg"));
        line = findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_line"));
        horizontalScrollView = (LinearLayout) findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_share_hsv"));
        share_horizontalScrollView = (HorizontalScrollView) findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_share_scorollView"));

        dynmicLayout = (LinearLayout) findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_dynamic_id"));

        // A null or empty title keeps the text from the layout. The same applies to the page title
        // below.
        if (!TextUtils.isEmpty(msharePanel.getPageCancleTitle())) {
            cancle_bt.setText(msharePanel.getPageCancleTitle());
        }
        if (!TextUtils.isEmpty(msharePanel.getPageTitle())) {
            share_title.setText(msharePanel.getPageTitle());
        }
        SocializeData.trackData("pageView", "panel", "share", null);
        // Sizes the window for the orientation at creation. onConfigurationChanged repeats this
        // whenever the orientation changes later.
        setOrientation(getResources().getConfiguration().orientation);
    }

    private void initData() {
        // Finds only the first "DYNAMIC" item and gives it the dedicated row above the strip. For
        // example, [WEIXIN, DYNAMIC, QQ] puts DYNAMIC in its row and leaves WEIXIN and QQ for the
        // strip.
        if (!mshareItemList.isEmpty()) {
            for (int i = 0; i < mshareItemList.size(); i++) {
                if (mshareItemList.get(i).getType().equals("DYNAMIC")) {
                    dynmicLayout.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    ImageView board_image = (ImageView) dynmicLayout.findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_shareboard_image"));
                    TextView pltform_name = (TextView) dynmicLayout.findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_shareboard_pltform_name"));
                    // Each item type gets its own cache directory, which is handed to the
                    // downloader together with the item's image URL.
                    String cachFilePath = getDefaultImageCacheFile(this, mshareItemList.get(i).getType());
                    downLoadIconImage(mshareItemList.get(i).getType(), socializeConfig, this, mshareItemList.get(i).getBitmap(), cachFilePath, board_image);
                    pltform_name.setText(mshareItemList.get(i).getTextContent());

                    // The size is checked before the removal below, so 1 means the dynamic item
                    // was the only entry. In that case the empty strip and the divider line are
                    // hidden.
                    if (mshareItemList.size() == 1) {
                        share_horizontalScrollView.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    }
                    // Removing the item before initHorizontalScrollView runs keeps it from
                    // appearing a second time in the strip. The break matters because removal
                    // shifts the later indices.
                    mshareItemList.remove(i);
                    break;
                }
            }
        }
        cancle_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag before finish() stops onDestroy from sending a second
                // onCancel.
                isFinish = false;
                SocializeData.trackData("click", "cancel", "share", null);
                // 201 is the same cancel code used by the background tap and by onDestroy.
                mlistener.onCancel("", 201);

                finish();

            }
        });
        // A tap on the background dismisses the panel like cancel, but records no tracking event.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFinish = false;
                mlistener.onCancel("", 201);
                finish();
            }
        });
        // The dynamic row tracks type "6" and closes the panel. It then shares through
        // DynamicHandler with SocializeAPI's context cast to Activity, not with this finishing
        // activity, so that context must be an Activity.
        dynmicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> parma = new HashMap<>();
                parma.put("type", "6");
                SocializeData.trackData("click", "share", "share", parma);

                isFinish = false;
                finish();

                new DynamicHandler((Activity) SocializeAPI.getContext(), socializeConfig).shareDynamic((Activity) SocializeAPI.getContext(), mBaseShareParam, mlistener);

            }
        });
        // Builds the strip only after the dynamic entry has been taken out of the list.
        initHorizontalScrollView();
    }

    private void initHorizontalScrollView() {

        // Clears old children first, so building the strip again does not duplicate items.
        horizontalScrollView.removeAllViews();
        for (final ShareItem item : mshareItemList) {
            View itemView = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(SocializeAPI.getContext(), "socialize_share_item"), null);
            ImageView board_image = (ImageView) itemView.findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_shareboard_image"));
            TextView pltform_name = (TextView) itemView.findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_shareboard_pltform_name"));
            String cachFilePath = getDefaultImageCacheFile(this, item.getType());

            downLoadIconImage(item.getType(), socializeConfig, this, item.getBitmap(), cachFilePath, board_image);
            pltform_name.setText(item.getTextContent());
            horizontalScrollView.addView(itemView);
            // Each click closes the panel first and then dispatches the share. The tracked type
            // codes are WEIXIN 1, WEIXIN_CIRCL 2, QQ 3, QZONE 4, SINA 5 and DYNAMIC 6. A type not
            // listed records no event but still goes to ShareTransitHandler.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> parma = new HashMap<>();
                    isFinish = false;
                    finish();

                    // An empty type only closes the panel. No event is tracked and nothing is
                    // shared.
                    if (!TextUtils.isEmpty(item.getType())) {
                        if (item.getType().equals("DYNAMIC")) {
                            parma.put("type", "6");
                            SocializeData.trackData("click", "share", "share", parma);
                            new DynamicHandler((Activity) SocializeAPI.getContext(), socializeConfig).shareDynamic((Activity) SocializeAPI.getContext(), mBaseShareParam, mlistener);
                        } else {
                            switch (item.getType()) {
                                case "SINA":
                                    parma.put("type", "5");
                                    SocializeData.trackData("click", "share", "share", parma);
                                    break;
                                case "QQ":
                                    parma.put("type", "3");
                                    SocializeData.trackData("click", "share", "share", parma);
                                    break;
                                case "QZONE":
                                    parma.put("type", "4");
                                    SocializeData.trackData("click", "share", "share", parma);
                                    break;
                                case "WEIXIN":
                                    parma.put("type", "1");
                                    SocializeData.trackData("click", "share", "share", parma);

                                    break;
                                case "WEIXIN_CIRCL":
                                    parma.put("type", "2");
                                    SocializeData.trackData("click", "share", "share", parma);

                                    break;
                            }
                            // This handler takes SocializeAPI.msocializeconfig rather than this
                            // class's socializeConfig field. Sharing is skipped when
                            // mBaseShareParam is null, and any exception thrown by share is caught
                            // and dropped here.
                            IShareHandler iShareHandler = new ShareTransitHandler((Activity) SocializeAPI.getContext(), SocializeAPI.msocializeconfig, item.getType());
                            try {
                                if (mBaseShareParam != null) {
                                    iShareHandler.share(iShareHandler, mBaseShareParam, mlistener);
                                }
                            } catch (Exception e) {
                            }

                        }
                    }
                }
            });
        }
    }

    /**
     * Returns "<external cache dir>/<type>/" with a trailing separator and creates that directory.
     * It falls back to the external Pictures files directory, and returns null when neither
     * directory is available.
     */
    private String getDefaultImageCacheFile(Context context, String item) {
        String cachFilePath = null;
        File pictureFile = context.getExternalCacheDir();
        if (pictureFile == null) {
            pictureFile = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (pictureFile != null) {
            final String imagePath = pictureFile.getAbsolutePath() + File.separator + item + File.separator;
            cachFilePath = imagePath;
            final File dir = new File(imagePath);
            dir.mkdirs();
        }

        return cachFilePath;
    }

    /**
     * When the config or context is null, no download starts and the ImageView keeps its inflated
     * image. Otherwise onStart shows the default icon, so something is visible while the download
     * runs.
     */
    private void downLoadIconImage(final String type, SocializeConfig socializeConfig, Context context, String imageUrl, final String cachFilePath, final ImageView imageView) {
        if (socializeConfig != null && context != null) {
            socializeConfig.getImageDownloader().download(context, imageUrl, cachFilePath, new IImageDownloader.OnImageDownloadListener() {
                @Override
                public void onStart() {
                    setDefaultImage(type, imageView);
                }

                @Override
                public void onSuccess(String localPath) {
                    // A successful download is decoded with BitmapUtil.decodeFile(localPath, 44,
                    // 44) and replaces the default icon.
                    Bitmap bitmap = BitmapUtil.decodeFile(localPath, 44, 44);
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onFailed(String error) {
                    // On failure the code tries to decode cachFilePath instead. The default icon
                    // is restored only when that decode yields null.
                    Bitmap bitmap = BitmapUtil.decodeFile(cachFilePath, 44, 44);
                    if (bitmap == null) {
                        setDefaultImage(type, imageView);
                    } else {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    /**
     * Maps each supported type name to a bundled drawable, looked up by name. A type not listed
     * here leaves the ImageView unchanged.
     */
    private void setDefaultImage(String type, ImageView imageView) {
        switch (type) {
            case "WEIXIN":
                imageView.setImageBitmap(BitmapFactory.decodeResource(SocializeAPI.getContext().getResources(), ResourceUtil.getDrawableId(SocializeAPI.getContext(), "wechat")));
                break;
            case "QZONE":
                imageView.setImageBitmap(BitmapFactory.decodeResource(SocializeAPI.getContext().getResources(), ResourceUtil.getDrawableId(SocializeAPI.getContext(), "qzone")));
                break;
            case "DYNAMIC":
                imageView.setImageBitmap(BitmapFactory.decodeResource(SocializeAPI.getContext().getResources(), ResourceUtil.getDrawableId(SocializeAPI.getContext(), "dt")));
                break;
            case "QQ":
                imageView.setImageBitmap(BitmapFactory.decodeResource(SocializeAPI.getContext().getResources(), ResourceUtil.getDrawableId(SocializeAPI.getContext(), "qq")));
                break;
            case "SINA":
                imageView.setImageBitmap(BitmapFactory.decodeResource(SocializeAPI.getContext().getResources(), ResourceUtil.getDrawableId(SocializeAPI.getContext(), "sina")));
                break;
            case "WEIXIN_CIRCL":
                imageView.setImageBitmap(BitmapFactory.decodeResource(SocializeAPI.getContext().getResources(), ResourceUtil.getDrawableId(SocializeAPI.getContext(), "wxcircle")));
                break;

        }
    }

    /**
     * Must be called before the activity starts, because onCreate and every click handler read
     * these static fields. It stores references only, and they stay set after this activity
     * instance is gone.
     */
    public static void setShareWindow(SocializeConfig config, List<ShareItem> shareItemListt, SharePanel sharePanel, BaseShareParam baseShareParam, ShareLisener shareLisener) {
        mshareItemList = shareItemListt;
        mBaseShareParam = baseShareParam;
        mlistener = shareLisener;
        socializeConfig = config;
        msharePanel = sharePanel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(SocializeAPI.getContext(), "socialize_share_layout"));
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only dismissals that skipped the click handlers reach this branch, so each closing
        // reports onCancel at most once from this class.
        if (isFinish) {
            mlistener.onCancel("", 201);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        setOrientation(config.orientation);
    }

    /**
     * In landscape the window wraps its content in width, fills the height and uses the landscape
     * background. In portrait it fills both dimensions and uses the portrait background. Any other
     * orientation value leaves the window and background unchanged.
     */
    private void setOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            this.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
            socialize_content_ll.setBackgroundResource(ResourceUtil.getDrawableId(SocializeAPI.getContext(), "share_content_bg"));
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            this.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
            socialize_content_ll.setBackgroundResource(ResourceUtil.getDrawableId(SocializeAPI.getContext(), "share_content_port_bg"));
        }
    }
}
