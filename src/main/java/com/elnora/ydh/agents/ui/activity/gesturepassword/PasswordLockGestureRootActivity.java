/*
 * Shared base for the gesture screens. It inflates the layout holding the pattern view, the
 * message text and the thumbnail table, registers itself as the pattern listener and creates a
 * PatternThumbnail. Subclasses override the listener callbacks; here they only log, apart from
 * onPatternStart, which resets the view to the correct display mode. PatternThumbnail keeps a
 * pattern as the string from LockPatternUtils.patternToString and mirrors it by checking cells of
 * the thumbnail table. initViews must run before any callback, because the callbacks use the
 * fields it sets.
 */
package com.elnora.ydh.agents.ui.activity.gesturepassword;

import android.app.Activity;
import android.widget.Checkable;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.ui.activity.BaseTitleMainActivity;
import com.elnora.ydh.agents.utils.simple.LogUtils;
import com.elnora.ydh.agents.utils.simple.StringUtils;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView;

import java.util.List;

public abstract class PasswordLockGestureRootActivity extends BaseTitleMainActivity implements LockPatternView.OnPatternListener {

    protected TextView messageView;
    protected PatternThumbnail thumbnail;

    protected LockPatternView patternView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_lock_create_gesture;
    }

    /**
     * Set in initViews from the lock pattern library, with this activity as the argument;
     * subclasses compare the drawn length against it.
     */
    protected int minPatternLength;

    @Override
    protected void initViews() {
        super.initViews();

        minPatternLength = group.pals.android.lib.ui.lockpattern.b.a.炵蜈抮厗件叄负瑦(this);
        messageView = (TextView) findViewById(R.id.tvMessage);

        patternView = (LockPatternView) findViewById(R.id.alp_view_lock_pattern);
        patternView.setAplColorPatternPathForWrong(getResources().getColor(R.color.apl_color_pattern_path_for_wrong));
        patternView.setOnPatternListener(this);

        // Created after the layout is in place so its constructor can find the thumbnail table in
        // this activity.
        thumbnail = new PatternThumbnail(getActivity());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPatternStart() {
        // Switching to Correct removes any Wrong mode left from a rejected drawing as soon as a
        // new drawing begins.
        LogUtils.logDebug("onPatternStart");
        // Set pattern view display mode
        patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        LogUtils.logDebug("onPatternDetected");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPatternCleared() {
        LogUtils.logDebug("onPatternCleared");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        LogUtils.logDebug("onPatternCellAdded");
    }

    /**
     * Inner, non-static class. It holds the pattern in string form in password, along with the
     * TableLayout whose rows and cells stand for the grid's rows and columns.
     */
    public class PatternThumbnail {
        public String password;
        private TableLayout thumbnailTable;

        public PatternThumbnail(final Activity activity) {
            this.thumbnailTable = (TableLayout) activity.findViewById(R.id.tlThumbnail);
        }

        /**
         * A null, empty or whitespace-only password counts as no pattern, which is how callers
         * tell the first drawing from the confirmation.
         */
        public boolean hasPassword() {
            return StringUtils.hasNonWhitespace((CharSequence) password);
        }

        /**
         * Set new pattern and re-draw the thumbnail
         *
         * @see #updateThumbnail(List)
         */
        public void setPattern(List<LockPatternView.Cell> pattern) {
            setPattern(pattern, true);
        }

        public void updateThumbnail() {
            // Rebuilds the cell list from the stored string, so password must already be set.
            updateThumbnail(group.pals.android.lib.ui.lockpattern.widget.LockPatternUtils.stringToPattern(password));
        }

        public void updateThumbnail(List<LockPatternView.Cell> pattern) {
            // First unchecks every cell so no dot from an earlier pattern remains, then checks one
            // cell for each cell in the pattern.
            final int children = thumbnailTable.getChildCount();
            for (int i = 0; i < children; ++i) {
                final TableRow row = (TableRow) thumbnailTable.getChildAt(i);

                final int count = row.getChildCount();
                for (int j = 0; j < count; ++j) {
                    ((Checkable) row.getChildAt(j)).setChecked(false);
                }
            }

            // Each Cell's row picks the TableRow and its column picks the child inside it, so a
            // cell at row 1, column 2 checks the third child of the second row; every child must
            // implement Checkable.
            for (final LockPatternView.Cell cell : pattern) {
                final int r = cell.getRow();
                final int c = cell.getColumn();
                LogUtils.logDebugArgs("row:" + r, new Object[0]);
                LogUtils.logDebugArgs("column:" + c, new Object[0]);
                ((Checkable) ((TableRow) thumbnailTable.getChildAt(r)).getChildAt(c)).setChecked(true);
            }
        }

        /**
         * Set new pattern
         *
         * @param updateThumbnail Update the thumbnail table or not
         * @see #updateThumbnail(List)
         */
        public void setPattern(List<LockPatternView.Cell> pattern, boolean updateThumbnail) {
            // The password is replaced before the thumbnail is drawn, so the two stay in step.
            this.password = group.pals.android.lib.ui.lockpattern.widget.LockPatternUtils.patternToString(pattern);
            if (updateThumbnail) {
                updateThumbnail(pattern);
            }
        }

        /**
         * Check if the given pattern matches to this pattern
         */
        public boolean matches(List<LockPatternView.Cell> pattern) {
            // Compares string forms, so only the same cells in the same order match; callers check
            // hasPassword first because password is dereferenced.
            final String tmp = group.pals.android.lib.ui.lockpattern.widget.LockPatternUtils.patternToString(pattern);
            return this.password.equals(tmp);
        }

        public String getPassword() {
            return password;
        }
    }

}
