package voucher2;

import java.util.List;

/**
 * One header row of ExpandableListAdapter and the reviews listed under it.
 */
public class GroupData {

    String header;
    List<ReviewList> data;

    public String getHeader(){
        return header;
    }

    public List<ReviewList> getData(){
        return data;
    }
}
