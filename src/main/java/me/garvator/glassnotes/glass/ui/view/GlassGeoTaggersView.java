/*
 * A horizontal RecyclerView whose adapter shows users.size() + 1 slots, where slot n shows users[n
 * - 1]. The selection lives in the public selectedUser field. A click in UserHolder updates it,
 * rebinds every slot through notifyDataSetChanged so setUser redraws the alphas, then calls the
 * listener. Code that sets selectedUser directly has to cause a rebind itself, for example with
 * setUsers, before the dimming follows.
 */
package me.garvator.glassnotes.glass.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.glass.objects.User;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.ui.CircleTransform;
import me.garvator.glassnotes.util.ui.HorizontalOnlyRecyclerView;
import me.garvator.glassnotes.util.ui.HorizontalSpaceItemDecoration;

/**
 * Owner bar: position 0 is "All", then one avatar per owner. The listener gets the chosen owner,
 * or null for "All" and for choosing the selected owner again.
 */
public class GlassGeoTaggersView extends HorizontalOnlyRecyclerView {

    /**
     * Compared with equals, so an equal User from a fresh list still counts as selected; null
     * stands for "All".
     */
    public User selectedUser;
    /**
     * Optional; clicks still change the selection while it is null.
     */
    public UserSelectedListener listener;

    /**
     * Starts empty, so the bar first shows only the All slot.
     */
    private ArrayList<User> users;
    private UserAdapter mAdapter;

    public GlassGeoTaggersView(Context context) {
        super(context);
        initialize();
    }

    public GlassGeoTaggersView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public GlassGeoTaggersView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        users = new ArrayList<>();
        mAdapter = new UserAdapter();
        setAdapter(mAdapter);
        // 5 dp between items, converted to pixels for this screen.
        addItemDecoration(new HorizontalSpaceItemDecoration(Utils.dpToPx(getContext(), 5)));
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Keeps the caller's list itself. The rows are redrawn at the next layout, so a selectedUser
     * assigned right after this call is shown.
     */
    public void setUsers(ArrayList<User> users) {
        this.users = users;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Remembers the user of the slot it was last bound to, so the click handler knows which slot
     * was tapped.
     */
    class UserHolder extends RecyclerView.ViewHolder {
        ImageView profileIv;
        TextView nameTv;

        private User user;

        public UserHolder(LinearLayout itemView) {
            super(itemView);
            profileIv = (ImageView) itemView.getChildAt(0);
            nameTv = (TextView) itemView.getChildAt(1);

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, with A selected, tapping A gives null, tapping B gives B, and
                    // tapping All gives null.
                    if (user == null || user.equals(selectedUser)) {
                        selectedUser = null;
                    } else {
                        selectedUser = user;
                    }
                    // Rebinds all slots because the previously selected slot has to dim as well.
                    mAdapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onSelectUser(selectedUser);
                    }
                }
            });
        }

        /**
         * A null user is the "All" slot. The chosen slot is drawn opaque, the others dimmed.
         */
        private void setUser(User user) {
            this.user = user;
            if (user == null) {
                profileIv.setImageResource(R.mipmap.ic_glass_show_all);
                nameTv.setText("All");
                itemView.setAlpha(selectedUser == null ? 1f : 0.4f);
                return;
            }
            // Without a picture URL the avatar is cleared, so a recycled holder does not keep the
            // previous owner's image.
            if (!TextUtils.isEmpty(user.profileImage)) {
                Picasso.with(getContext()).load(user.profileImage).fit().centerCrop()
                        .transform(new CircleTransform()).into(profileIv);
            } else {
                profileIv.setImageBitmap(null);
            }
            nameTv.setText(user.name);
            // equals(null) is false, so while All is chosen every owner is dimmed.
            itemView.setAlpha(user.equals(selectedUser) ? 1f : 0.4f);
        }
    }

    class UserAdapter extends RecyclerView.Adapter<UserHolder> {

        @Override
        public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Built in code: child 0 is the avatar and child 1 the name, the order UserHolder
            // reads them by index.
            LinearLayout view = new LinearLayout(getContext());
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER);
            // 56 dp wide and as tall as the bar.
            view.setLayoutParams(new ViewGroup.LayoutParams(Utils.dpToPx(getContext(), 56), ViewGroup.LayoutParams.MATCH_PARENT));

            int size = Utils.dpToPx(getContext(), 32);
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            view.addView(imageView);

            TextView textView = new TextView(getContext());
            textView.setTextColor(Color.WHITE);
            // 10 in sp, the unit setTextSize uses by default; a long name stays on one line and
            // ends in an ellipsis.
            textView.setTextSize(10);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            view.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return new UserHolder(view);
        }

        @Override
        public void onBindViewHolder(UserHolder holder, int position) {
            // Shifted by one for the All slot; for example, position 3 shows users.get(2).
            holder.setUser(position == 0 ? null : users.get(position - 1));
        }

        @Override
        public int getItemCount() {
            // One more than the list size, so an empty list still shows the All slot.
            return users.size() + 1;
        }
    }

    public interface UserSelectedListener {
        void onSelectUser(User user);
    }
}
