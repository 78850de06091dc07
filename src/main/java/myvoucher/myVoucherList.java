/*
 * Holds one voucher's eleven text fields as read from the server's JSON, with a getter and setter
 * for each. The tab list fills it through the no-argument constructor and the setters. The row
 * adapter reads the title, image link, purchase date and expiry from it.
 */
package myvoucher;

public class myVoucherList {
	
	/**
	 * All values stay as raw strings, so dates keep any time part; the views cut that off at the
	 * first whitespace.
	 */
	private String status, purchaseDate, redeemDate, promoExpiry, title, location, 
	url, transID, giftName, giftPhone, jpegLink;
	
	public myVoucherList() {
		
	}
	
	/**
	 * Sets all eleven fields at once, in the order status, purchase date, redeem date, expiry,
	 * title, location, URL, transaction id, gift name, gift phone, image link.
	 */
	public myVoucherList(String status, String purDate, String redDate, 
			String proExp, String title, String loc, String url, 
			String transID, String giftName, String giftPhone, String jpeg) {
		
		this.status =  status;
		this.purchaseDate = purDate;
		this.redeemDate = redDate;
		this.promoExpiry = proExp;
		this.title = title;
		this.location = loc;
		this.url = url;
		this.transID = transID;
		this.giftName = giftName;
		this.giftPhone = giftPhone;
		this.jpegLink = jpeg;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return status;
	}
	
	public void setPurchaseDate(String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}
	public String getPurchaseDate() {
		return purchaseDate;
	}
	
	public void setRedeemDate(String redeemDate) {
		this.redeemDate = redeemDate;
	}
	public String getRedeemDate() {
		return redeemDate;
	}
	
	public void setPromoExpiry(String promoExpiry) {
		this.promoExpiry = promoExpiry;
	}
	public String getPromoExpiry() {
		return promoExpiry;
	}
	
	/**
	 * The title is read and written as "MyTitle" here, unlike the other fields.
	 */
	public void setMyTitle(String title) {
		this.title = title;
	}
	public String getMyTitle() {
		return title;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	public String getLocation() {
		return location;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}
	
	public void setTransID(String transID) {
		this.transID = transID;
	}
	public String getTransID() {
		return transID;
	}
	
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public String getGiftName() {
		return giftName;
	}
	
	public void setGiftPhone(String giftPhone) {
		this.giftPhone = giftPhone;
	}
	public String getGiftPhone() {
		return giftPhone;
	}
	
	public void setJpegLink(String jpegLink) {
		this.jpegLink = jpegLink;
	}
	public String getJpegLink() {
		return jpegLink;
	}
}
