/*
 * A vertical cell holding one icon that can show a small red dot near its top-right corner. The
 * constructor sizes the cell at 40 by 49 dp and puts 6 dp of spacing on the left or the right,
 * depending on isLeft. setIcon loads the drawable by name from ResourceManager and remembers the
 * name. That lets showBadge and clearBadge flip the dot flag and reload the same icon to redraw
 * it.
 */
package hover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hy.mid.MidLog;
import com.hy.mid.MidUtils;
import com.hy.mid.ResourceManager;

public class HoverMenuItem extends LinearLayout {



    private final BadgeImageView icon;

    private String iconName;
    private final ResourceManager resources;

    public HoverMenuItem(Context context, ResourceManager resources, boolean isLeft) {
        super(context);
        MidLog.dumpD("isLeft: " + isLeft);
        this.resources = resources;
        icon = createIcon();
        addView(icon);

        LayoutParams params = new LayoutParams(MidUtils.dip2px(getContext(), 40), MidUtils.dip2px(getContext(), 49));
        if (isLeft) {
            params.leftMargin = MidUtils.dip2px(getContext(), 6);
        } else {
            params.rightMargin = MidUtils.dip2px(getContext(), 6);
        }
        setOrientation(VERTICAL);
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
    }

    private BadgeImageView createIcon() {
        BadgeImageView result = new BadgeImageView(getContext());
        // The icon is a 36 dp square inside the 40 by 49 dp cell.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(MidUtils.dip2px(getContext(), 36), MidUtils.dip2px(getContext(), 36));
        result.setLayoutParams(iconParams);
        return result;
    }


    public void clearBadge() {
        // Skipped until setIcon has stored a name, since there is no drawable to reload.
        if (TextUtils.isEmpty(iconName)) return;
        icon.showBadge = false;
        setIcon(iconName);
    }

    public void showBadge() {
        if (TextUtils.isEmpty(iconName)) return;
        icon.showBadge = true;
        setIcon(iconName);
    }

    public void setIcon(String iconName) {
        this.iconName = iconName;
        icon.setImageDrawable(resources.getDrawable(iconName));
        // invalidate makes draw run again, so a change to the badge flag appears without a new
        // layout pass.
        icon.invalidate();
    }


    private static class BadgeImageView extends ImageView {
        private final Paint badgePaint = new Paint();
        boolean showBadge = false;
        /**
         * Dot radius: 3 dp converted to pixels.
         */
        private final float badgeRadius = MidUtils.dip2px(getContext(), 3);

        public BadgeImageView(Context context) {
            super(context);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (showBadge) {
                // Drawn after super.draw, so the dot sits on top of the image. With height 36 and
                // radius 3, offsetY is 9 and offsetX is 3, so on a view 36 wide the centre lands
                // at (33, 6).
                float offsetY = getHeight() / 4f;
                float offsetX = offsetY - 2 * badgeRadius;
                badgePaint.setColor(Color.RED);
                canvas.drawCircle(getWidth() - offsetX, offsetY - badgeRadius, badgeRadius, badgePaint);
            }

        }
    }

}
