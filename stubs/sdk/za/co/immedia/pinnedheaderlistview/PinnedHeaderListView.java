// Stand-in for PinnedHeaderListView: a plain ListView for a SectionedBaseAdapter (the section
// header scrolls with the list instead of staying pinned).
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {
	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
