/*
 * Expandable list adapter whose groups are GroupData headers and whose children are the ReviewList
 * entries returned by each group's getData(). Group rows show the header in a font loaded from the
 * app assets. Child rows reuse the single-review layout and the same rating ranges as
 * CustomUserReview, but stars are never hidden through visibility. Each star image is cleared and
 * then given a drawable only if the rating earns it. Ids are positions, and every child is
 * reported selectable.
 */
package voucher2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdedex.isi.R;

import java.util.ArrayList;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Held by reference. Each group's getData() must hold ReviewList objects, because getChildView
     * casts every child to that type.
     */
    private ArrayList<GroupData> groups;

    public ExpandableListAdapter(Context context, ArrayList<GroupData> groups){
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getData().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // A child of any other type throws ClassCastException here.
        ReviewList child = (ReviewList) getChild(groupPosition, childPosition);

        // A row is inflated only when no recycled view is offered. A recycled row keeps its old
        // text until the setText calls below.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_user_review, null);
        }

        TextView review_Name = (TextView)convertView.findViewById(R.id.txt_reviewName);
        TextView review_Date = (TextView)convertView.findViewById(R.id.txt_reviewDate);
        TextView review_Content = (TextView)convertView.findViewById(R.id.txt_reviewComment);
        ImageView review_star2 = (ImageView)convertView.findViewById(R.id.review_star2);
        ImageView review_star3 = (ImageView)convertView.findViewById(R.id.review_star3);
        ImageView review_star4 = (ImageView)convertView.findViewById(R.id.review_star4);
        ImageView review_star5 = (ImageView)convertView.findViewById(R.id.review_star5);

        // toString is called on the name, date and comment, so each must be non-null or the bind
        // ends in a NullPointerException.
        review_Name.setText(child.getReview_Name().toString());
        review_Date.setText("(" + child.getReview_Date().toString() + ")");
        review_Content.setText(child.getReview_Comment().toString());
        // Keeps at most the first three characters, as CustomUserReview does, so "4.25" is read
        // as "4.2" and shows four full stars like it.
        String star = child.getReview_Star();
        // The rating must be non-null and begin with a number parseDouble accepts. A short rating
        // such as "5" is kept whole and reads 5.0.
        Double stars = Double.parseDouble(star.substring(0, Math.min(3, star.length())));

        // Only image resources are set here. They are cleared first, so stars from an earlier
        // binding of this view do not stay; the stars no branch sets show nothing.
        review_star2.setImageDrawable(null);
        review_star3.setImageDrawable(null);
        review_star4.setImageDrawable(null);
        review_star5.setImageDrawable(null);
        // A rating of "1" reads 1.0 and matches no branch, so all four stars stay empty after the
        // clearing above.
        if(stars >= 1.3 && stars <= 1.6){
            review_star2.setImageResource(R.drawable.ic_half_star);
        } else if(stars >= 1.7 && stars <= 2.2){
            review_star2.setImageResource(R.drawable.ic_full_star);
        } else if(stars >= 2.3 && stars <= 2.6){
            review_star2.setImageResource(R.drawable.ic_full_star);
            review_star3.setImageResource(R.drawable.ic_half_star);
        } else if(stars >= 2.7 && stars <= 3.2){
            review_star2.setImageResource(R.drawable.ic_full_star);
            review_star3.setImageResource(R.drawable.ic_full_star);
        } else if(stars >= 3.3 && stars <= 3.6){
            review_star2.setImageResource(R.drawable.ic_full_star);
            review_star3.setImageResource(R.drawable.ic_full_star);
            review_star4.setImageResource(R.drawable.ic_half_star);
        } else if(stars >= 3.7 && stars <= 4.2){
            review_star2.setImageResource(R.drawable.ic_full_star);
            review_star3.setImageResource(R.drawable.ic_full_star);
            review_star4.setImageResource(R.drawable.ic_full_star);
        } else if(stars >= 4.3 && stars <= 4.6){
            // A rating of "4.4" lands here: stars 2 to 4 are full and star 5 gets the half image.
            review_star2.setImageResource(R.drawable.ic_full_star);
            review_star3.setImageResource(R.drawable.ic_full_star);
            review_star4.setImageResource(R.drawable.ic_full_star);
            review_star5.setImageResource(R.drawable.ic_half_star);
        } else if(stars >= 4.7){
            review_star2.setImageResource(R.drawable.ic_full_star);
            review_star3.setImageResource(R.drawable.ic_full_star);
            review_star4.setImageResource(R.drawable.ic_full_star);
            review_star5.setImageResource(R.drawable.ic_full_star);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Number of reviews under the group, read from its data list on every call.
        return groups.get(groupPosition).getData().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup parent) {
        GroupData group = (GroupData) getGroup(groupPosition);
        if(view == null){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_group, null);
        }

        //Set custom font
        Typeface JosefinSans = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Thin.ttf");

        // The font applied below is created again from the asset file each time a header is bound,
        // not kept between calls.
        TextView review_Header = (TextView)view.findViewById(R.id.txt_reviewHeader);
        review_Header.setTypeface(JosefinSans);
        review_Header.setText(group.getHeader());
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids equal positions, so they stay valid only while groups and children keep their order.
        return true;
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        // Returning true lets every review row receive child clicks.
        return true;
    }
}
