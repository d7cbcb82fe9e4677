/*
 * Shows the images in the shared FileCacha.paths list twice: as a four-column grid and as a
 * full-screen ViewPager. A gesture transition animates between the two, using two trackers that
 * map a list position to a grid cell or to a pager page. Both adapters wrap the same list, so a
 * deletion or a selected flag on an ImageFileBean is seen by both views. onResume reloads the data
 * through CameraHelper, refreshes both adapters, resets select mode and may request an
 * interstitial express ad. Deletes go through DeletePop, which calls back onDelete; onDelete
 * removes the files through BaseActivity.deleteImageFile and then updates the adapters.
 */
package microscope.superman.com.microscopecamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.transition.GestureTransitions;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.transition.tracker.SimpleTracker;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import microscope.superman.com.microscopecamera.bean.ConfigBean;

public class AlbumActivity extends BaseActivity implements View.OnClickListener, RecycleViewImageAdapter.ClickListener, DeletePop.DeleteListener {
    public static void startTo(final Activity context) {
        context.startActivity(new Intent(context, AlbumActivity.class));
    }

    RecyclerView rcvImage;
    RecycleViewImageAdapter recycleViewImageAdapter;
    ToggleButton tbSelect;
    RelativeLayout rlShare;
    RelativeLayout rlDelete;
    DeletePop deletePop;

    TextView tvAll;
    TextView tvShare;
    TextView tvDelete;
    ImageView ivShare;
    ImageView ivDelete;
    ImageView ivAll;
    LinearLayout llTabShare;
    LinearLayout llTabDelete;
    LinearLayout llTabAll;
    View tabOperation;

    ViewPager viewPager;
    View viewImageTab;
    ImageView ivBack;
    TextView tvBackTitle;
    TextView tvSelectTitle;
    private View background;

    ViewPagerAdapter viewPagerAdapter;
    /**
     * Index in FileCacha.paths of the image shown in the pager. It is set by onPageSelected and by
     * a grid tap, and the single-image share and delete buttons read it.
     */
    int mCurrentPosition;

    TTAdNative mTTAdNative;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        deletePop = new DeletePop(AlbumActivity.this);
        deletePop.setDeleteListener(this);
        rcvImage = findViewById(R.id.rcv_image);
        rlShare = findViewById(R.id.rl_share);
        rlDelete = findViewById(R.id.rl_delete);
        tbSelect = findViewById(R.id.tb_select);
        rlShare.setOnClickListener(this);
        rlDelete.setOnClickListener(this);
        tbSelect.setOnClickListener(this);
        viewImageTab = findViewById(R.id.view_image_tab);
        ivBack = findViewById(R.id.iv_back);
        tvBackTitle = findViewById(R.id.tv_back_title);
        tvSelectTitle = findViewById(R.id.tv_select_title);
        tabOperation = findViewById(R.id.tab_operation);
        tvShare = findViewById(R.id.tv_share);
        tvDelete = findViewById(R.id.tv_delete);
        tvAll = findViewById(R.id.tv_all_sel);
        ivShare = findViewById(R.id.iv_share);
        ivDelete = findViewById(R.id.iv_delete);
        ivAll = findViewById(R.id.iv_all_sel);
        llTabShare = findViewById(R.id.ll_tab_share);
        llTabDelete = findViewById(R.id.ll_tab_delete);
        llTabAll = findViewById(R.id.ll_tab_all);
        llTabShare.setOnClickListener(this);
        llTabDelete.setOnClickListener(this);
        llTabAll.setOnClickListener(this);
        // Four thumbnails per row.
        rcvImage.setLayoutManager(new GridLayoutManager(this, 4));
        // The grid adapter is built on the shared list, so selection flags set on its items are
        // read back through getSelected and getSelectCount.
        recycleViewImageAdapter = new RecycleViewImageAdapter(this, FileCacha.paths);
        rcvImage.setAdapter(recycleViewImageAdapter);
        rcvImage.setItemAnimator(new DefaultItemAnimator());
        recycleViewImageAdapter.setClickListener(this);
        ivBack.setOnClickListener(this);
        viewPager = findViewById(R.id.frame_pager);
        // ViewPager keeps three pages on each side of the current one attached instead of the
        // default single page.
        viewPager.setOffscreenPageLimit(3);
        // The pager adapter shares the same list as the grid, so onDelete only has to notify it
        // after the grid adapter deletes.
        viewPagerAdapter = new ViewPagerAdapter(this, viewPager, FileCacha.paths);
        viewPager.setAdapter(viewPagerAdapter);
        // Maps a list position to the grid thumbnail's ImageView. It returns null when the
        // RecyclerView has no holder bound at that layout position, for example a row scrolled out
        // of view.
        final SimpleTracker listTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                // Finding view holder for a given position
                final RecyclerView.ViewHolder holder = rcvImage.findViewHolderForLayoutPosition(position);
                if (holder == null) {
                    Log.d("动画", "listTracker==null");
                    return null;
                } else {
                    Log.d("动画", "listTracker!=null");
                    // Returning ImageView for a given view holder
                    return RecycleViewImageAdapter.getImageView(holder);
                }
            }
        };

        // Maps a list position to the pager page's ImageView through the holder that
        // ViewPagerAdapter hands out, or returns null if it has none for that position.
        SimpleTracker pagerTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                // Finding view holder for a given position
                ViewPagerAdapter.ViewHolder viewHolder = viewPagerAdapter.getViewHolder(position);
                if (viewHolder == null) {
                    Log.d("动画", "pagerTracker==null");
                    return null;
                } else {
                    Log.d("动画", "pagerTracker!=null");
                    // Returning ImageView for a given view holder
                    return ViewPagerAdapter.getImageView(viewHolder);
                }
            }
        };
        // Pairs the grid as the source with the pager as the target, keyed by the Integer list
        // position. onClickItem calls enter, and onBackPressed and onDelete call exit.
        animator = GestureTransitions
                .from(rcvImage, listTracker)
                .into(viewPager, pagerTracker);
        background = findViewById(R.id.recycler_full_background);
        // The position runs from 0 in the grid to 1 in full screen, and each update fades the
        // backdrop and the pager toolbar to match.
        animator.addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(float position, boolean isLeaving) {
                applyImageAnimationState(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the index in step when the user swipes, so the share and delete buttons
                // act on the visible image.
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Created once per activity; onResume reuses it for every ad request.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When initData reports false, the no_image message is shown, but both adapters are still
        // refreshed below.
        if (!CameraHelper.getInstance().initData()) {
            Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_LONG).show();
        }
        recycleViewImageAdapter.refresh();
        viewPagerAdapter.refresh();
        // The select toggle is offered only when there is at least one image.
        if (FileCacha.paths.size() > 0) {
            tbSelect.setVisibility(View.VISIBLE);
        } else {
            tbSelect.setVisibility(View.GONE);
        }
        // Runs on every resume, so any selection made before leaving the screen is cleared.
        cancelSelectMode();

        ConfigBean data = Constant.config.getData().getData();
        // Asks for one express ad with an accepted size of 300 by 300.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 300)
                .build();
        // With no config data, no ad is requested.
        if (data != null) {
            int version = data.getVersion();

            // The ad loads only when the installed version code is at most the configured version.
            // For example, code 12 against version 12 loads one, but code 12 against version 11
            // does not.
            if (Integer.valueOf(Util.getAppVersionCode(this)) <= version) {
                mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        DebugLog.e("ad onError load error : " + code + ", " + message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        // onResume can load again on each return, so the previous ad is destroyed
                        // before it is replaced.
                        if (mTTAd != null) {
                            mTTAd.destroy();
                        }
                        mTTAd = ads.get(0);

                        bindAdListener(mTTAd);
                        DebugLog.d("onNativeExpressAdLoad");
                    }
                });
            }
        }
    }

    /**
     * The current ad. It is replaced on each successful load and destroyed in onDestroy.
     */
    private TTNativeExpressAd mTTAd;

    /**
     * Renders the ad passed in, which is always the current mTTAd here, and registers callbacks.
     * Only onRenderSuccess acts, by showing the ad as an interstitial over this activity; the
     * other callbacks just log.
     */
    private void bindAdListener(TTNativeExpressAd ad) {

        if (mTTAd != null) {
            mTTAd.render();
        }
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {

            @Override
            public void onAdDismiss() {
                DebugLog.d("onAdDismiss ");
            }

            @Override
            public void onAdClicked(View view, int type) {
                DebugLog.d("onAdClicked ");
            }

            @Override
            public void onAdShow(View view, int type) {
                DebugLog.d("onAdShow ");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                DebugLog.d("onRenderFail " + msg + " " + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {

                DebugLog.d("onRenderSuccess " + width + " " + height);
                mTTAd.showInteractionExpressAd(AlbumActivity.this);
            }
        });
    }

    private ViewsTransitionAnimator<Integer> animator;

    /**
     * At position 0 the backdrop becomes invisible and the toolbar is removed from layout. Between
     * 0 and 1 both are visible, with alpha equal to the position; at 0.5, for example, both are
     * half transparent.
     */
    private void applyImageAnimationState(float position) {
        background.setVisibility(position == 0f ? View.INVISIBLE : View.VISIBLE);
        viewImageTab.setVisibility(position == 0f ? View.GONE : View.VISIBLE);
        background.setAlpha(position);
        viewImageTab.setAlpha(position);
    }


    @Override
    public void onClick(View v) {
        // In select mode the back icon works as a close icon and leaves select mode instead of
        // finishing.
        if (v == ivBack) {
            if (recycleViewImageAdapter.isSelectMode) {
                cancelSelectMode();
                recycleViewImageAdapter.notifyDataSetChanged();
            } else {
                finish();
            }
        } else if (v == llTabDelete) {
            // The false flag marks a bulk delete, so onDelete will also leave select mode.
            deletePop.show(this, recycleViewImageAdapter.getSelected(), false);
        } else if (v == llTabAll) {
            // Toggles between all and none. With 5 of 5 selected it clears every selection; with 3
            // of 5 it selects all.
            if (recycleViewImageAdapter.getSelectCount() == FileCacha.paths.size()) {
                recycleViewImageAdapter.cancelAllSelect();
            } else {
                recycleViewImageAdapter.selectAll();
            }
            recycleViewImageAdapter.notifyDataSetChanged();
            refreshSelectedNum();
        } else if (v == rlShare) {
            SharePop sharePop = new SharePop(this);
            // Single-image share from the pager acts on the image at mCurrentPosition.
            sharePop.initData(FileCacha.paths.get(mCurrentPosition).getFilePath());
            sharePop.show(this);
        } else if (v == llTabShare) {
            SharePop sharePop = new SharePop(this);
            sharePop.initData(recycleViewImageAdapter.getSelected());
            sharePop.show(this);
        } else if (v == rlDelete) {
            List<ImageFileBean> imageFileBeans = new ArrayList<>();
            // Wraps the visible image in a one-item list. The true flag makes onDelete close the
            // pager if the list becomes empty.
            imageFileBeans.add(FileCacha.paths.get(mCurrentPosition));
            deletePop.show(this, imageFileBeans, true);
            Log.d("mCurrentPosition==> ", mCurrentPosition + "");
        } else if (v == tbSelect) {
            // A ToggleButton flips its checked state before onClick runs, so isChecked already
            // holds the new state.
            if (tbSelect.isChecked()) {
                intoSelectMode();
            } else {
                cancelSelectMode();
                recycleViewImageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the full-screen view is not already leaving, Back starts an animated exit;
        // otherwise the default Back handling runs. In select mode, onKeyDown consumes Back first.
        if (!animator.isLeaving()) {
            animator.exit(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Resets the header, clears every selection flag and hides the operation tab. It does not
     * notify the grid adapter, so the Back, close and toggle paths call notifyDataSetChanged
     * afterwards.
     */
    private void cancelSelectMode() {
        recycleViewImageAdapter.setSelectMode(false);
        tvBackTitle.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.back);
        tbSelect.setChecked(false);
        tvSelectTitle.setVisibility(View.GONE);
        recycleViewImageAdapter.cancelAllSelect();
        tabOperation.setVisibility(View.GONE);
        if (FileCacha.paths.size() <= 0) {
            tbSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the header and counts before switching the adapter into select mode. The
     * open-animation flag is set now and cleared by a delayed post after ANIMATION_TIME. Both run
     * on the main thread, so the reset always comes after the flag is set.
     */
    private void intoSelectMode() {
        tvSelectTitle.setVisibility(View.VISIBLE);
        tabOperation.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.close);
        tvBackTitle.setVisibility(View.GONE);
        tbSelect.setChecked(true);
        refreshSelectedNum();
        recycleViewImageAdapter.setSelectMode(true);
        recycleViewImageAdapter.notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recycleViewImageAdapter.setOpenAnimation(false);
            }
        }, recycleViewImageAdapter.ANIMATION_TIME);
        recycleViewImageAdapter.setOpenAnimation(true);
        recycleViewImageAdapter.notifyItemChanged(0, null);
    }

    @Override
    public void onClickItem(ImageView iv, int position) {
        // In select mode a tap flips the flag on the shared bean, then redraws the grid and the
        // count.
        if (recycleViewImageAdapter.isSelectMode) {
            ImageFileBean imageFileBean = FileCacha.paths.get(position);
            imageFileBean.setSelected(!imageFileBean.isSelected());
            recycleViewImageAdapter.notifyDataSetChanged();
            refreshSelectedNum();
        } else {
            // Outside select mode a tap animates from the tapped cell to the pager page at the
            // same index. The index is also recorded here, not only through onPageSelected.
            animator.enter(position, true);
            mCurrentPosition = position;
        }
    }

    @Override
    public void onLongClickItem(int position) {
        // A long press marks the pressed item before entering select mode. The selection was
        // cleared when the mode was last left, so the count starts at 1.
        if (!recycleViewImageAdapter.isSelectMode) {
            ImageFileBean imageFileBean = FileCacha.paths.get(position);
            imageFileBean.setSelected(!imageFileBean.isSelected());
            intoSelectMode();
        }
    }

    /**
     * Each call resets the label to select-all, and switches it to cancel-all only when the count
     * equals the list size. A count of 0 disables the share and delete tabs, their icons and their
     * text; any other count enables them.
     */
    public void refreshSelectedNum() {
        int selectCount = recycleViewImageAdapter.getSelectCount();

        tvAll.setText("全选");
        ivAll.setImageResource(R.drawable.all_sel_icon);

        if (selectCount == 0) {
            llTabShare.setEnabled(false);
            tvSelectTitle.setText("未选择");
            llTabShare.setEnabled(false);
            tvShare.setEnabled(false);
            ivShare.setEnabled(false);
            llTabDelete.setEnabled(false);
            tvDelete.setEnabled(false);
            ivDelete.setEnabled(false);
        } else {
            if (selectCount == FileCacha.paths.size()) {
                tvAll.setText("取消全选");
                ivAll.setImageResource(R.drawable.cancel_all);
            }
            tvSelectTitle.setText("已选择 " + selectCount);
            llTabShare.setEnabled(true);
            tvShare.setEnabled(true);
            ivShare.setEnabled(true);
            llTabDelete.setEnabled(true);
            tvDelete.setEnabled(true);
            ivDelete.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the current ad before the activity goes away.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDelete(List<ImageFileBean> pathList, boolean isSingleImage) {
        deleteImageFile(pathList);
        recycleViewImageAdapter.delete(pathList);
        viewPagerAdapter.notifyDataSetChanged();
        if (isSingleImage) {
            if (FileCacha.paths.size() == 0) {
                // Uses the application context for the toast because the pager may be closing at
                // the same moment.
                Toast.makeText(CustomAppcation.context, getString(R.string.no_image), Toast.LENGTH_LONG).show();
                animator.exit(false);
            }
        } else {
            cancelSelectMode();
            if (FileCacha.paths.size() == 0) {
                Toast.makeText(CustomAppcation.context, getString(R.string.no_image), Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event, not a key repeat, is taken while in select mode: it leaves
        // the mode and returns true. Every other key goes to the default handling, which for Back
        // reaches onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0
                && recycleViewImageAdapter.isSelectMode()) {
            this.cancelSelectMode();
            recycleViewImageAdapter.notifyDataSetChanged();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the share SDK's handler as well as to the default
        // handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
