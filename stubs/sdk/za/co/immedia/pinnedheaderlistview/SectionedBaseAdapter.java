// Stand-in for PinnedHeaderListView's SectionedBaseAdapter: lays sections out as list rows, a
// header row before each section's items.
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {
	private static final int ITEM = 0, HEADER = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			count += getCountForSection(s) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		int[] p = locate(position);
		return p[1] < 0 ? null : getItem(p[0], p[1]);
	}

	@Override
	public final long getItemId(int position) {
		int[] p = locate(position);
		return p[1] < 0 ? 0 : getItemId(p[0], p[1]);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int[] p = locate(position);
		return p[1] < 0 ? getSectionHeaderView(p[0], convertView, parent)
				: getItemView(p[0], p[1], convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		return locate(position)[1] < 0 ? HEADER : ITEM;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	// 行号 → {段号, 段内序号}，段内序号 -1 表示段头
	private int[] locate(int position) {
		for (int s = 0;; s++) {
			int rows = getCountForSection(s) + 1;
			if (position < rows) {
				return new int[] { s, position - 1 };
			}
			position -= rows;
		}
	}
}
