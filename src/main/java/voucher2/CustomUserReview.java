/*
 * List adapter that turns each ReviewList into a row with the name, the date in brackets, the
 * comment and a star graphic derived from the rating text. getView reads the rating as a number
 * and maps it through half-star ranges onto the star2 to star5 images. Each star made visible also
 * gets its image set in the same branch, so a recycled row cannot show an image left from the
 * review it displayed before.
 */
package voucher2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdedex.isi.R;

import java.util.List;

public class CustomUserReview extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<ReviewList> listItems;
    /**
     * Counts getView calls for the debug log. It starts at 1, is shared by all rows and is never
     * reset.
     */
    int reviewCount = 1;

    public CustomUserReview(Activity activity2, List<ReviewList> detailsItems){
        activity = activity2;
        listItems = detailsItems;

    }

    @Override
    public int getCount() {
        // Size of the list given to the constructor, which is held by reference.
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched on the first getView and kept for later rows.
        if(inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as it is, and everything below overwrites its texts and star
        // states.
        if(convertView == null)
            convertView = inflater.inflate(R.layout.custom_user_review, null);

        TextView review_Name = (TextView)convertView.findViewById(R.id.txt_reviewName);
        TextView review_Date = (TextView)convertView.findViewById(R.id.txt_reviewDate);
        TextView review_Content = (TextView)convertView.findViewById(R.id.txt_reviewComment);
        ImageView review_star2 = (ImageView)convertView.findViewById(R.id.review_star2);
        ImageView review_star3 = (ImageView)convertView.findViewById(R.id.review_star3);
        ImageView review_star4 = (ImageView)convertView.findViewById(R.id.review_star4);
        ImageView review_star5 = (ImageView)convertView.findViewById(R.id.review_star5);

        ReviewList data = listItems.get(position);

        review_Name.setText(data.getReview_Name());
        // String concatenation turns a null date into "(null)" instead of failing.
        review_Date.setText("(" + data.getReview_Date() + ")");
        review_Content.setText(data.getReview_Comment());
        // Keeps at most the first three characters, so "4.35" becomes "4.3" and the ranges below
        // never see a second decimal, while a whole rating such as "4" stays as it is.
        String star = String.valueOf(data.getReview_Star());
        String start = star.substring(0, Math.min(3, star.length()));
        // parseDouble throws NumberFormatException when the kept characters are not a number, so a
        // rating must begin with a parseable value.
        Double stars = Double.parseDouble(start);

        // Logs the current call count under "UserReview" at debug level, then increments it.
        Log.d("UserReview", String.valueOf(reviewCount++));
        // Ranges step in half stars. For example, 2.5 gives star 2 full, star 3 half, and stars 4
        // and 5 hidden. Ratings below 1.3 show star 1 alone.
        if(stars >= 1.3 && stars <= 1.6){
            review_star2.setImageResource(R.drawable.ic_half_star);

            // Every branch sets the visibility of all four stars. Leaving one out would let a star
            // from a recycled row's earlier review show through.
            review_star2.setVisibility(View.VISIBLE);
            review_star3.setVisibility(View.INVISIBLE);
            review_star4.setVisibility(View.INVISIBLE);
            review_star5.setVisibility(View.INVISIBLE);
        } else if(stars >= 1.7 && stars <= 2.2){
            review_star2.setImageResource(R.drawable.ic_full_star);

            review_star2.setVisibility(View.VISIBLE);
            review_star3.setVisibility(View.INVISIBLE);
            review_star4.setVisibility(View.INVISIBLE);
            review_star5.setVisibility(View.INVISIBLE);
        } else if(stars >= 2.3 && stars <= 2.6){
            review_star2.setImageResource(R.drawable.ic_full_star);
            review_star3.setImageResource(R.drawable.ic_half_star);

            review_star2.setVisibility(View.VISIBLE);
            review_star3.setVisibility(View.VISIBLE);
            review_star4.setVisibility(View.INVISIBLE);
            review_star5.setVisibility(View.INVISIBLE);
        } else if(stars >= 2.7 && stars <= 3.2){
            review_star2.setImageResource(R.drawable.ic_full_star);
            review_star3.setImageResource(R.drawable.ic_full_star);

            review_star2.setVisibility(View.VISIBLE);
            review_star3.setVisibility(View.VISIBLE);
            review_star4.setVisibility(View.INVISIBLE);
            review_star5.setVisibility(View.INVISIBLE);
        } else if(stars >= 3.3 && stars <= 3.6){
            review_star2.setImageResource(R.drawable.ic_full_star);
            review_star3.setImageResource(R.drawable.ic_full_star);
            review_star4.setImageResource(R.drawable.ic_half_star);

            review_star2.setVisibility(View.VISIBLE);
            review_star3.setVisibility(View.VISIBLE);
            review_star4.setVisibility(View.VISIBLE);
            review_star5.setVisibility(View.INVISIBLE);
        } else if(stars >= 3.7 && stars <= 4.2){
            // A rating of "3.95" is cut to "3.9", which falls here: stars 2 to 4 are full and star
            // 5 is hidden.
            review_star2.setImageResource(R.drawable.ic_full_star);
            review_star3.setImageResource(R.drawable.ic_full_star);
            review_star4.setImageResource(R.drawable.ic_full_star);

            review_star2.setVisibility(View.VISIBLE);
            review_star3.setVisibility(View.VISIBLE);
            review_star4.setVisibility(View.VISIBLE);
            review_star5.setVisibility(View.INVISIBLE);
        } else if(stars >= 4.3 && stars <= 4.6){
            review_star2.setImageResource(R.drawable.ic_full_star);
            review_star3.setImageResource(R.drawable.ic_full_star);
            review_star4.setImageResource(R.drawable.ic_full_star);
            review_star5.setImageResource(R.drawable.ic_half_star);

            review_star2.setVisibility(View.VISIBLE);
            review_star3.setVisibility(View.VISIBLE);
            review_star4.setVisibility(View.VISIBLE);
            review_star5.setVisibility(View.VISIBLE);
        } else if(stars >= 4.7){
            review_star2.setImageResource(R.drawable.ic_full_star);
            review_star3.setImageResource(R.drawable.ic_full_star);
            review_star4.setImageResource(R.drawable.ic_full_star);
            review_star5.setImageResource(R.drawable.ic_full_star);

            review_star2.setVisibility(View.VISIBLE);
            review_star3.setVisibility(View.VISIBLE);
            review_star4.setVisibility(View.VISIBLE);
            review_star5.setVisibility(View.VISIBLE);
        } else {
            // Reached for ratings under 1.3, such as "1" or "0.9". All four stars are hidden, and
            // their old images stay set but cannot be seen.
            review_star2.setVisibility(View.INVISIBLE);
            review_star3.setVisibility(View.INVISIBLE);
            review_star4.setVisibility(View.INVISIBLE);
            review_star5.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
