/*
 * Holds the six display values for one voucher, all as strings, including the prices and the
 * bought count, which CustomVoucherList shows as given. The full constructor sets every field. The
 * empty constructor leaves them null until the setters are called.
 */
package voucher1;

public class VoucherList {

    private String imageURL;
    private String title;
    private String CompanyName;
    private String FullValue;
    private String CustPrice;
    private String BoughtNo;

    public VoucherList() {
    }

    /**
     * Arguments are stored in the order listed, with no checks or conversion.
     */
    public VoucherList(String imageURL, String title, String CompanyName, String FullValue,
                       String CustPrice, String BoughtNo) {
        this.imageURL = imageURL;
        this.title = title;
        this.CompanyName = CompanyName;
        this.FullValue = FullValue;
        this.CustPrice = CustPrice;
        this.BoughtNo = BoughtNo;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setCompanyName(String companyName) {
        this.CompanyName = companyName;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setFullValue(String fullValue) {
        this.FullValue = fullValue;
    }

    public String getFullValue() {
        return FullValue;
    }

    public void setCustPrice(String custPrice) {
        this.CustPrice = custPrice;
    }

    public String getCustPrice() {
        return CustPrice;
    }

    public void setBoughtNo(String boughtNo) {
        this.BoughtNo = boughtNo;
    }

    public String getBoughtNo() {
        return BoughtNo;
    }


}
