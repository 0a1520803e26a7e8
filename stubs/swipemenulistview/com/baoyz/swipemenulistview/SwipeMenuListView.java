// Small replacement of the SwipeMenuListView library (com.baoyz.swipemenulistview) for this app, not the library itself.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows show a menu of buttons when swiped to the left.
 * <p>
 * The adapter given to {@link #setAdapter(ListAdapter)} is wrapped: each row view is put in a
 * {@link SwipeMenuLayout} that also holds a horizontal row of menu buttons, made by the
 * {@link SwipeMenuCreator} for the row's view type. A horizontal drag to the left by more than the
 * touch slop slides the row content aside and shows the buttons; a tap on a button calls the
 * {@link OnMenuItemClickListener}; a touch anywhere else closes the open menu. Without a creator
 * rows have no menu. Opening and closing are immediate (no animation).
 */
public class SwipeMenuListView extends ListView {

    /** Called when a button of a row's menu is tapped. */
    public interface OnMenuItemClickListener {
        /**
         * @param position the row's position in the adapter
         * @param menu     the row's menu
         * @param index    the index of the tapped item in the menu
         * @return true to keep the menu open, false to close it
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    private final int touchSlop;
    private float downX;
    private float downY;
    private int startOffset;
    private SwipeMenuLayout touchLayout;
    private SwipeMenuLayout openLayout;
    private boolean dragging;
    private boolean consumeGesture;
    private boolean downHandled;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        // rows already on screen get their menus now
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuLayout) {
                SwipeMenuLayout layout = (SwipeMenuLayout) child;
                layout.updateMenu(layout.viewType, menuCreator);
            }
        }
    }

    /**
     * This is the only listener this stub offers. The library also has setOnSwipeListener and
     * setOnMenuStateChangeListener for swipe start and end and for menu open and close.
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openLayout = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * Unlike the library, which has smoothOpenMenu and smoothCloseMenu with interpolators, this
     * stub opens and closes only through touch and taps. It has no public method for opening or
     * closing a row's menu from code.
     */
    private void openMenu(SwipeMenuLayout layout) {
        if (openLayout != null && openLayout != layout) {
            openLayout.setOffset(0);
        }
        if (layout.hasMenu()) {
            layout.setOffset(layout.menuWidth());
            openLayout = layout;
        } else {
            layout.setOffset(0);
            openLayout = null;
        }
    }

    private void closeMenu() {
        if (openLayout != null) {
            openLayout.setOffset(0);
            openLayout = null;
        }
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    private void handleDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        consumeGesture = false;
        touchLayout = rowAt(downX, downY);
        if (openLayout != null) {
            boolean onOpenMenu = touchLayout == openLayout
                    && openLayout.isOnMenu(downX - openLayout.getLeft());
            if (!onOpenMenu) {
                closeMenu();
                consumeGesture = true;
            }
        }
        startOffset = touchLayout != null ? touchLayout.offset : 0;
    }

    private boolean startsHorizontalDrag(MotionEvent ev) {
        if (touchLayout == null || !touchLayout.hasMenu()) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        // Only a left-side swipe that shows buttons on the right is handled here. Opening is only
        // leftward, and a rightward drag only closes a menu that was already open. The library
        // also has setSwipeDirection for menus on the left.
        return dx < 0 || startOffset > 0;
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // stop the list's own press, click and long-press handling of this gesture
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, downX, downY, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void finishDrag(MotionEvent ev) {
        dragging = false;
        if (touchLayout == null) {
            return;
        }
        // The menu opens whenever the finger is lifted anywhere to the left of where it went down,
        // however short the swipe. The library opens only past half the menu width or on a fling,
        // and otherwise closes the menu.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getX() - downX < 0) {
            openMenu(touchLayout);
        } else {
            if (openLayout == touchLayout) {
                openLayout = null;
            }
            touchLayout.setOffset(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(ev);
                downHandled = true;
                if (consumeGesture) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsHorizontalDrag(ev)) {
                    startDrag();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downHandled = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (!downHandled) {
                handleDown(ev);
            }
            downHandled = false;
        }
        if (consumeGesture) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                consumeGesture = false;
                downHandled = false;
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsHorizontalDrag(ev)) {
                    startDrag();
                }
                if (dragging) {
                    touchLayout.setOffset(startOffset - (int) (ev.getX() - downX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downHandled = false;
                if (dragging) {
                    finishDrag(ev);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onMenuItemTapped(SwipeMenuLayout layout, int index) {
        boolean keepOpen = false;
        if (onMenuItemClickListener != null) {
            keepOpen = onMenuItemClickListener.onMenuItemClick(layout.position, layout.menu, index);
        }
        if (!keepOpen && openLayout == layout) {
            closeMenu();
        }
    }

    /**
     * A row: the adapter's row view, with the menu buttons to its right, out of sight until swiped.
     */
    class SwipeMenuLayout extends FrameLayout {

        View contentView;
        final LinearLayout menuView;
        SwipeMenu menu;
        SwipeMenuCreator creator;
        int viewType;
        int position;
        int offset;

        SwipeMenuLayout(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void setContentView(View view) {
            if (view == contentView) {
                return;
            }
            if (contentView != null) {
                removeView(contentView);
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            contentView = view;
            addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            view.setTranslationX(-offset);
        }

        /** Rebuilds the menu buttons when the view type or the creator changed. */
        void updateMenu(int newViewType, SwipeMenuCreator newCreator) {
            if (menu != null && newViewType == viewType && newCreator == creator) {
                return;
            }
            viewType = newViewType;
            creator = newCreator;
            menu = new SwipeMenu(getContext());
            menu.setViewType(newViewType);
            if (newCreator != null) {
                newCreator.create(menu);
            }
            menuView.removeAllViews();
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                menuView.addView(createItemView(menu.getMenuItem(i), i));
            }
            if (openLayout == this) {
                openLayout = null;
            }
            setOffset(0);
        }

        private View createItemView(SwipeMenuItem item, final int index) {
            Context context = getContext();
            LinearLayout itemView = new LinearLayout(context);
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            if (item.getBackground() != null) {
                itemView.setBackground(item.getBackground());
            }
            if (item.getIcon() != null) {
                ImageView icon = new ImageView(context);
                icon.setImageDrawable(item.getIcon());
                itemView.addView(icon);
            }
            if (item.getTitle() != null && !item.getTitle().isEmpty()) {
                TextView title = new TextView(context);
                title.setText(item.getTitle());
                title.setGravity(Gravity.CENTER);
                if (item.getTitleSize() > 0) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                if (item.getTitleColor() != 0) {
                    title.setTextColor(item.getTitleColor());
                }
                itemView.addView(title);
                itemView.setContentDescription(item.getTitle());
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemTapped(SwipeMenuLayout.this, index);
                }
            });
            return itemView;
        }

        boolean hasMenu() {
            return menu != null && !menu.getMenuItems().isEmpty() && menuWidth() > 0;
        }

        int menuWidth() {
            int width = 0;
            if (menu != null) {
                for (SwipeMenuItem item : menu.getMenuItems()) {
                    width += item.getWidth();
                }
            }
            return width;
        }

        /** Slides the content left by the given pixels (0 = closed, menu width = open). */
        void setOffset(int newOffset) {
            offset = Math.max(0, Math.min(newOffset, menuWidth()));
            if (contentView != null) {
                contentView.setTranslationX(-offset);
            }
            menuView.setTranslationX(menuWidth() - offset);
            menuView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }

        /** Whether x (in this row's coordinates) falls on the visible part of the menu. */
        boolean isOnMenu(float x) {
            return offset > 0 && x >= getWidth() - offset;
        }
    }

    /** Wraps the caller's adapter, putting each row view in a {@link SwipeMenuLayout}. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            View content;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                content = adapter.getView(position, layout.contentView, parent);
            } else {
                layout = new SwipeMenuLayout(parent.getContext());
                content = adapter.getView(position, null, parent);
            }
            if (layout.position != position && openLayout == layout) {
                openLayout = null;
                layout.offset = 0;
            }
            layout.position = position;
            layout.setContentView(content);
            layout.updateMenu(adapter.getItemViewType(position), menuCreator);
            layout.setOffset(openLayout == layout ? layout.offset : 0);
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
