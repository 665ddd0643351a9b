/*
 * Shows group titles in an ExpandableListView, each with a list of child strings that addItem
 * fills from a Coffeeshop according to the title. groups and children are matched by index, so
 * children needs an entry for every group position before the view asks for counts. addItem pads
 * children with empty lists up to the group's index. Rows are plain TextViews, inflated from
 * platform layouts or reused from recycled views.
 */
package skar.coffeeshopmap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the detail groups of a coffeeshop (its description, weeds and hashs) and their items.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	/**
	 * A title's index here is the key into children.
	 */
	private ArrayList<String> groups;
	/**
	 * children.get(i) holds the rows under groups.get(i). Both lists are the caller's own objects,
	 * not copies, so the caller's later changes show up here.
	 */
	private ArrayList<ArrayList<String>> children;

	public ExpandableListAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<String>> children) {
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.children = children;
	}

	/**
	 * Fills the children of the named group from the coffeeshop: the description for
	 * "Description", each weed for "Weed - ..." and each hash for "Hash - ...".
	 */
	public void addItem(Coffeeshop coffee, String group) {
		// indexOf gives -1 for a title not in groups. The loop then adds nothing and
		// children.get(-1) throws IndexOutOfBoundsException.
		int index = groups.indexOf(group);
		// Pads with empty lists until the index exists: for index 2 and an empty children, three
		// lists are added.
		while (children.size() <= index) {
			children.add(new ArrayList<String>());
		}
		ArrayList<String> items = children.get(index);
		// "Description" must match exactly, while the weed and hash titles only need the prefix,
		// so "Weed - 8-12" takes the weeds. Any other title leaves the list as it was, and calling
		// twice for one group appends the items again.
		if (group.equals("Description")) {
			items.add(coffee.getDescription());
		} else if (group.startsWith("Weed - ")) {
			items.addAll(coffee.getWeeds());
		} else if (group.startsWith("Hash - ")) {
			items.addAll(coffee.getHashs());
		}
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws if children has no entry at this position, which happens when addItem was never
		// called for this or a later group.
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since every group's first child gets 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// False tells the view that these position-based ids don't follow the data when it
		// changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return text(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition), convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return text(android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition), convertView, parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private View text(int layout, Object value, View convertView, ViewGroup parent) {
		// The cast depends on both platform layouts having a TextView as their root. attachToRoot
		// is false because the list view adds the row itself.
		TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(layout, parent, false));
		// toString lets any child object be shown, but a null value throws here.
		view.setText(value.toString());
		return view;
	}
}
