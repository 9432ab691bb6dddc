package com.bilibili.game.sdk.gscloudstorage.archive;

import android.app.Activity;
import android.os.Bundle;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;

import unnamed.ArchiveManagerFragment;
import unnamed.ResourceUtils;

/**
 * @desc 云存储UI容器
 */
@Route(path = "/gs_cloud_storage/ArchiveManagerActivity")
public class ArchiveManagerActivity extends Activity {
    @Autowired
    public  String gameId;
    @Autowired
    public  String userId;
    @Autowired
    public  long   archiveTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Router is set up and injected before the fragment is built, so gameId, userId and
        // archiveTime come from the route rather than staying null and zero.
        Router.init(this.getApplication());
        Router.getInstance().inject(this);

        this.setContentView(ResourceUtils.getLayout(this, "cs_layout_archive_manager_activity"));
        ArchiveManagerFragment fragment0 = ArchiveManagerFragment.newInstance(gameId, userId, archiveTime);
        // Replace swaps out any fragment already in the container, so a recreated activity still
        // shows a single ArchiveManagerFragment.
        getFragmentManager().beginTransaction().replace(ResourceUtils.getId(this, "container"), fragment0, "ArchiveManagerFragment").commit();

    }

    @Override
    public void onBackPressed() {
        // Back key is ignored on this screen
    }
}
