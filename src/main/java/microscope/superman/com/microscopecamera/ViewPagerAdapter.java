/*
 * Supplies the pages of a ViewPager, one zoomable image per entry of the ImageFileBean list passed
 * in. RecyclePagerAdapter reuses holders: onCreateViewHolder inflates and sets up gesture handling
 * once per holder, and onBindViewHolder loads the file for the requested position through
 * GlideHelper. The list is kept by reference and shared with the caller. After changing it outside
 * this class, call refresh. removeDatas edits the list itself and then notifies the pager.
 */
package microscope.superman.com.microscopecamera;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.android.commons.ui.Views;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;

import java.util.List;

class ViewPagerAdapter extends RecyclePagerAdapter<ViewPagerAdapter.ViewHolder> {
    private final ViewPager viewPager;
    /**
     * Shared with the caller. getCount and onBindViewHolder read it live, so any change must be
     * followed by a notify call before the pager asks again.
     */
    private final List<ImageFileBean> files;
    public Activity activity;

    ViewPagerAdapter(Activity activity,ViewPager viewPager,List<ImageFileBean> files){
        this.viewPager=viewPager;
        this.files=files;
        this.activity=activity;
    }

    /**
     * Call this after the shared list changes outside this class, so the pager recounts and
     * rebinds its pages.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup container) {
        Log.d("onCreateViewHolder","onCreateViewHolder" );
        ViewHolder holder = new ViewHolder(container);
        GestureImageView image = holder.image;
        // Lets horizontal drags reach the pager when the image can't pan further, so swiping to
        // the next page still works on a zoomable image.
        image.getController().enableScrollInViewPager(viewPager);

        Settings settings = image.getController().getSettings();
        // Set once per created holder; recycled holders keep these settings. Zoom can go three
        // times past the normal maximum during a gesture, and the image fits inside the page,
        // centered, with no rotation.
        settings
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setRotationEnabled(false)
                .setRestrictRotation(true)
                .setOverzoomFactor(3f)
                .setFillViewport(false)
                .setFitMethod(Settings.Fit.INSIDE)
                .setBoundsType(Settings.Bounds.NORMAL)
                .setGravity(Gravity.CENTER)
                .setAnimationsDuration(300);

        return holder;
    }

    /**
     * Holds the position last passed to onBindViewHolder. The pager also binds neighbouring pages,
     * so this is not always the page on screen.
     */
    private int currentIndex;
    /**
     * For each entry in list, finds the first entry in files with the same file path, removes it,
     * notifies and stops scanning. Each entry removes at most one page, so with files [a, b, c]
     * and two entries both with b's path, only b goes and three pages become two. A null or empty
     * list changes nothing.
     */
    public void removeDatas(List<ImageFileBean> list){
        if(list!=null&&list.size()>0){
            for(int i=0;i<list.size();i++){
                ImageFileBean bean = list.get(i);
                for(int j=0;j<files.size();j++){
                    ImageFileBean target = files.get(j);
                    if(bean.getFilePath().equals(target.getFilePath())){
                        files.remove(target);
                        notifyDataSetChanged();
                            break;
                    }
                }
            }


        }
    }

    class ViewHolder extends RecyclePagerAdapter.ViewHolder {
        final GestureImageView image;
        ImageView ivAlbum;

        ViewHolder(ViewGroup container) {
            super(Views.inflate(container, R.layout.layout_pager_item));

            ivAlbum = itemView.findViewById(R.id.iv_album);
            image = itemView.findViewById(R.id.frame_item_image);
        }
    }

    /**
     * The holder must have been created by this adapter. Any other RecyclePagerAdapter.ViewHolder
     * fails the cast.
     */
    static GestureImageView getImageView(RecyclePagerAdapter.ViewHolder holder) {
        return ((ViewHolder) holder).image;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageFileBean bean = files.get(position);
        Log.d("onCreateViewHolder--路径：",bean.getFilePath() );
        GlideHelper.loadFull(holder.image,bean.getFile());
        // Written on every bind, so it ends up as the last bound position, not the selected one.
        this.currentIndex=position;

    }


}
