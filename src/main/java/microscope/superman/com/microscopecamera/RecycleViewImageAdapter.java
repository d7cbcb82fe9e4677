/*
 * A RecyclerView adapter for a grid of ImageFileBean thumbnails with a selection mode. The beans'
 * own selected flags drive the mask and check icons and feed the methods that collect selected
 * beans or their indexes. The adapter keeps the caller's list rather than a copy, so its add and
 * remove methods change that list and send the matching notify calls. Taps and long presses go to
 * ClickListener with the position read at tap time. setOpenAnimation arms a scale pulse that rows
 * play as they are bound, and the first pulse to end turns the flag off again.
 */
package microscope.superman.com.microscopecamera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class RecycleViewImageAdapter extends RecyclerView.Adapter<RecycleViewImageAdapter.MyViewHolder> {
    private Context mContext;
    private List<ImageFileBean> mDatas;

    /**
     * 是否是编辑模式
     */
    boolean isSelectMode = false;
    /**
     * 是否开启动画
     */
    boolean openAnimation = false;
    /**
     * 动画时间
     */
    public int ANIMATION_TIME = 250;

    /**
     * Positions passed here are the row's adapter position at the time of the tap.
     */
    interface ClickListener {
        void onClickItem(ImageView imageView, int position);

        void onLongClickItem(int position);
    }

    ClickListener clickListener;

    public RecycleViewImageAdapter(Context context, List<ImageFileBean> data) {
        mDatas = data;
        mContext = context;
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }

    /**
     * Sends no notify call, so call refresh afterwards to show or hide the check icons on bound
     * rows.
     */
    public void setSelectMode(boolean isSelectMode) {
        this.isSelectMode = isSelectMode;
    }

    public boolean isSelectMode() {
        return this.isSelectMode;
    }

    /**
     * Returns null, not an empty list, when there is no data. It returns an empty list when data
     * exists but nothing is selected.
     */
    public List<ImageFileBean> getSelected() {
        if (mDatas == null || mDatas.isEmpty()) {
            return null;
        }
        List<ImageFileBean> res = new ArrayList<>();
        for (ImageFileBean bean : mDatas) {
            if (bean.isSelected()) {
                res.add(bean);
            }
        }
        return res;
    }

    /**
     * Indexes come out in ascending list order. For example, flags [on, off, on] give [0, 2].
     */
    public List<Integer> getSelectedIndex() {
        if (mDatas == null || mDatas.isEmpty()) {
            return null;
        }
        List<Integer> res = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).isSelected()) {
                res.add(i);
            }
        }
        return res;
    }

    public int getSelectCount() {
        // This guard has to come first because getSelected returns null for empty data, and size()
        // would then throw.
        if (mDatas == null || mDatas.isEmpty()) {
            return 0;
        }
        List<ImageFileBean> selectedList = getSelected();
        return selectedList.size();
    }

    /**
     * Only clears the flags; call refresh to redraw the rows.
     */
    public void cancelAllSelect() {

        if (mDatas == null || mDatas.isEmpty()) {
            return;
        }
        for (ImageFileBean d : mDatas) {
            d.setSelected(false);
        }
    }

    /**
     * Has no null guard, so mDatas must be non-null here.
     */
    public void selectAll() {
        for (ImageFileBean d : mDatas) {
            d.setSelected(true);
        }
    }

    /**
     * The position must lie in 0..size, as for List.add.
     */
    public void addData(int position, ImageFileBean data) {
        mDatas.add(position, data);
        notifyItemInserted(position);
    }

    public void removeData(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * For each requested bean, removes the first row with an equal file path and notifies its
     * current index j, which already reflects earlier removals. For example, with rows [a, b, c],
     * removing [a, c] notifies 0, then c sits at 1 and notifies 1. A requested bean with no
     * matching path is skipped.
     */
    public void removeDatas(List<ImageFileBean> data) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                ImageFileBean imageFileBean = data.get(i);
                for (int j = 0; j < mDatas.size(); j++) {
                    ImageFileBean item = mDatas.get(j);
                    // Paths are compared with equals, so a requested bean with a null path throws.
                    if (imageFileBean.getFilePath().equals(item.getFilePath())) {
                        mDatas.remove(item);
                        notifyItemRemoved(j);
                        break;
                    }
                }
            }
            // Rebinds every remaining row, so the position tags set in onBindViewHolder match the
            // shifted list.
            notifyItemRangeChanged(0, mDatas.size());
        }
    }

    /**
     * Null is ignored here, and removeDatas ignores an empty list.
     */
    public void delete(List<ImageFileBean> data) {
        if (data != null) {
            removeDatas(data);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // 实例化展示的view
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //加载图片
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.thumbnail_default_normal) // 正在加载中的图片
                .error(R.mipmap.defaut)// 加载失败的图片
                .override(200, 200)
                .centerCrop()
                .dontTransform()
                ;


        ImageFileBean imageFileBean = mDatas.get(position);


        if (isSelectMode && imageFileBean.isSelected()) {
            Glide.with(mContext).load(imageFileBean.getFilePath()).apply(options).into(holder.ivImageView);
        } else {
            Glide.with(mContext).load(imageFileBean.getFilePath()).apply(options).into(holder.ivImageView);
        }
        // Stores the position at bind time under the iv_thumb key.
        holder.ivImageView.setTag(R.id.iv_thumb, position);
        // Both overlays are reset first because recycled holders may still show the previous row's
        // state.
        holder.ivMask.setVisibility(View.GONE);
        holder.ivSelect.setVisibility(View.GONE);

        // In select mode every row shows the check icon. Selected rows also get the mask and the
        // select_in image.
        if (isSelectMode) {

            if (imageFileBean.isSelected()) {
                holder.ivMask.setVisibility(View.VISIBLE);
                holder.ivSelect.setVisibility(View.VISIBLE);
                holder.ivSelect.setImageResource(R.mipmap.select_in);
            } else {
                holder.ivMask.setVisibility(View.GONE);
                holder.ivSelect.setVisibility(View.VISIBLE);
                holder.ivSelect.setImageResource(R.mipmap.select_out);
            }
        }

        // The position is read at tap time, so rows shifted by an insert or removal report their own.
        holder.rlItemRoot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickItem(holder.ivImageView, holder.getAdapterPosition());
                }

            }
        });

        holder.rlItemRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (clickListener != null) {
                    clickListener.onLongClickItem(holder.getAdapterPosition());
                }
                // Consumed, so releasing does not also deliver onClickItem.
                return true;
            }
        });

        // Every row bound while the flag is set plays its pulse, until the first pulse ends and
        // clears the flag.
        if (openAnimation) {
            holder.openAnimator();
        }
    }

    public void setOpenAnimation(boolean openAnimation) {
        this.openAnimation = openAnimation;
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * Casts without checking, so only holders created by this adapter may be passed in.
     */
    static ImageView getImageView(RecyclerView.ViewHolder holder) {
        return ((MyViewHolder) holder).ivImageView;
    }


    /**
     * An inner, non-static class, so it can read ANIMATION_TIME and clear openAnimation on the
     * adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivImageView;
        ImageView ivMask;
        ImageView ivSelect;
        FrameLayout rlItemRoot;

        ObjectAnimator scaleXAnimator;
        ObjectAnimator scaleYAnimator;
        AnimatorSet animatorSet;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivImageView = itemView.findViewById(R.id.iv_thumb);
            ivMask = itemView.findViewById(R.id.iv_mask);
            ivSelect = itemView.findViewById(R.id.iv_select);
            rlItemRoot = itemView.findViewById(R.id.rl_item_root);

            // A brief shrink-and-return pulse.
            scaleXAnimator = ObjectAnimator.ofFloat(rlItemRoot, "scaleX", 1f, 0.91f, 1f);
            // Y shrinks to 0.90 against 0.91 for X, so the pulse is slightly stronger vertically.
            scaleYAnimator = ObjectAnimator.ofFloat(rlItemRoot, "scaleY", 1f, 0.90f, 1f);
            animatorSet = new AnimatorSet();
            animatorSet.play(scaleXAnimator).with(scaleYAnimator);
            animatorSet.setDuration(ANIMATION_TIME);
            // Ending any holder's pulse disarms animation for the whole adapter.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    openAnimation = false;
                }
            });

        }

        public void openAnimator() {
            if (animatorSet != null) {
                animatorSet.start();
            }
        }
    }

}
