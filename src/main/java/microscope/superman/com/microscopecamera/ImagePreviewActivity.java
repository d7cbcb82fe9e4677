/*
 * A full-screen pager over the shared FileCacha.paths list, with share, delete and album actions
 * for the visible page and a banner ad at the bottom. initView hands FileCacha.paths itself to the
 * adapter, and onPageSelected keeps mCurrentPosition in step with the page on screen. Delete opens
 * DeletePop for that one item. As the popup's listener, this activity deletes the file, asks the
 * adapter to drop the entry, and closes when FileCacha.paths is empty. onResume runs
 * CameraHelper's initData and then refreshes the pager.
 */
package microscope.superman.com.microscopecamera;

import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener, DeletePop.DeleteListener {
    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;
    DeletePop deletePop;
    RelativeLayout rlShare;
    RelativeLayout rlDelete;
    FrameLayout fmAd;
    ImageView ivAlbum;
    /**
     * Index into FileCacha.paths of the visible page. Only onPageSelected updates it, so it stays
     * 0 until the first page change.
     */
    int mCurrentPosition = 0;

    AdBannerHelper adBannerBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatus();
        // Window transitions need API 21, so older devices skip the 200 ms fades.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
            Fade enterFade=new Fade();
            enterFade.setDuration(200);
            getWindow().setEnterTransition(enterFade);//设置一个进入的过度动画

            Fade exitFade=new Fade();
            exitFade.setDuration(200);
            getWindow().setExitTransition(exitFade);//设置一个退出的过度动画
        }
        setContentView(R.layout.fragment_image_preview);
        initView();

        // The ad height is 15% of the width passed in. For example, if px2dip yields 360, the
        // height is 54.
        int screenWidth = Util.getScreenWidth();
        int adWidth = Util.px2dip(this, screenWidth);
        adBannerBottom = new AdBannerHelper(this);
        adBannerBottom.loadListAd(adWidth, adWidth * 0.15f, "YOUR_BANNER_AD_ID",
                fmAd, null);

    }

    @Override
    protected void onDestroy() {
        if(adBannerBottom != null) {
            adBannerBottom.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before refresh, so the pager redraws after CameraHelper's initData has run.
        CameraHelper.getInstance().initData();
        viewPagerAdapter.refresh();
    }

    private void initView() {
        rlShare = findViewById(R.id.rl_share);
        rlDelete = findViewById(R.id.rl_delete);
        fmAd = findViewById(R.id.fmAd);

        rlShare.setOnClickListener(this);
        rlDelete.setOnClickListener(this);

        viewPager = findViewById(R.id.frame_pager);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPagerAdapter = new ViewPagerAdapter(this, viewPager, FileCacha.paths);
        viewPager.setAdapter(viewPagerAdapter);
        ivAlbum = findViewById(R.id.iv_album);
        ivAlbum.setOnClickListener(this);
        // One popup is created here and reused for every delete tap.
        deletePop = new DeletePop(this);
        deletePop.setDeleteListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == ivAlbum) {
            AlbumActivity.startTo(this);
            // Closes the preview once the album screen has been started.
            finish();
        } else if (view == rlDelete) {
            List<ImageFileBean> datas = new ArrayList<>();
            // Only the visible item goes into a fresh one-element list, and true tells the
            // listener the request came from this pager.
            datas.add(FileCacha.paths.get(mCurrentPosition));
            deletePop.show(this, datas, true);
            Log.d("mCurrentPosition==> ", mCurrentPosition + "");
        } else if (view == rlShare) {
            SharePop sharePop = new SharePop(this);
            // Shares only the file path of the visible page.
            sharePop.initData(FileCacha.paths.get(mCurrentPosition).getFilePath());
            sharePop.show(this);
        }
    }

    @Override
    public void onDelete(List<ImageFileBean> datas, boolean isViewPager) {
        deleteImageFile(datas);
        viewPagerAdapter.removeDatas(datas);
        // Checked after the adapter removal. When nothing is left, a toast on the application-wide
        // CustomAppcation.context is shown and the preview closes.
        if (FileCacha.paths.size() == 0) {
            Toast.makeText(CustomAppcation.context, "图片被你删完了啊", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Nothing to undo here, since the popup dismisses itself after calling this.
     */
    @Override
    public void onCancel() {

    }
}
