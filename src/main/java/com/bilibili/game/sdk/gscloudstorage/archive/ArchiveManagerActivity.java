package com.bilibili.game.sdk.gscloudstorage.archive;

import android.app.Activity;
import android.os.Bundle;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;

import unnamed.ArchiveManagerFragment;
import com.calvalio.base.utils.ResourceUtils;

/**
 * @desc 云存储UI容器
 */
@Route(path = "/gs_cloud_storage/ArchiveManagerActivity")
public class ArchiveManagerActivity extends Activity {
    @Autowired
    public  String localFilePath;
    @Autowired
    public  String localArchiveDesc;
    @Autowired
    public  long   localArchiveTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Router is set up and injected before the fragment is built, so localFilePath,
        // localArchiveDesc and localArchiveTime come from the route rather than staying null and zero.
        Router.init(this.getApplication());
        Router.getInstance().inject(this);

        this.setContentView(ResourceUtils.getLayoutId(this, "cs_layout_archive_manager_activity"));
        ArchiveManagerFragment fragment0 = ArchiveManagerFragment.newInstance(localFilePath, localArchiveDesc, localArchiveTime);
        // Replace swaps out any fragment already in the container, so a recreated activity still
        // shows a single ArchiveManagerFragment.
        getFragmentManager().beginTransaction().replace(ResourceUtils.getViewId(this, "container"), fragment0, "ArchiveManagerFragment").commit();

    }

    @Override
    public void onBackPressed() {
        // Back key is ignored on this screen
    }
}
