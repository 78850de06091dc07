/*
 * Holds one image string, set through the constructor or setter and read by getImageJpeg; the
 * no-argument form leaves it null.
 */
package voucher2;

public class ImageList {

    String imageJpeg;

    public ImageList(){

    }

    public ImageList(String img){
        imageJpeg = img;
    }

    public void setImageJpeg(String img){
        imageJpeg = img;
    }

    public String getImageJpeg(){
        return imageJpeg;
    }
}
