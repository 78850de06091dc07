/*
 * Holds one review's name, date, comment and star rating as strings, reachable through public
 * fields or through getters and setters. The rating stays as text, and the review adapters parse
 * its first three characters as a number, so it should start with one, as in "4.5".
 */
package voucher2;

public class ReviewList {
    public String review_Name;
    public String review_Date;
    public String review_Comment;
    public String review_Star;

    public void setReview_Name(String reviewName){
        review_Name = reviewName;
    }
    public String getReview_Name(){
        return review_Name;
    }

    public void setReview_Date(String reviewDate){
        review_Date = reviewDate;
    }
    public String getReview_Date(){
        return review_Date;
    }

    public void setReview_Comment(String reviewComment){
        review_Comment = reviewComment;
    }
    public String getReview_Comment(){
        return review_Comment;
    }

    public void setReview_Star(String reviewStar){
        review_Star = reviewStar;
    }
    public String getReview_Star(){
        return review_Star;
    }
}
