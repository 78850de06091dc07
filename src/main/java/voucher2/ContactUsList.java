/*
 * Plain holder for one contact entry: a title and four detail strings (address, phone, website and
 * fb). They are set through the constructor or the setters and read back by the getters, and
 * CustomContactList shows the title with one of the four.
 */
package voucher2;

public class ContactUsList {

    String contact_title;
    String contact_address;
    String contact_phone;
    String contact_website;
    String contact_fb;

    /**
     * Leaves every field null until a setter runs.
     */
    public ContactUsList(){

    }

    /**
     * All five parameters are Strings, so arguments passed out of order still compile. The
     * expected order is title, address, phone, website, fb.
     */
    public ContactUsList(String title, String address, String phone, String website, String fb){
        contact_title = title;
        contact_address = address;
        contact_phone = phone;
        contact_website = website;
        contact_fb = fb;
    }

    public void setContact_title(String title){
        contact_title = title;
    }
    public void setContact_address(String address){
        contact_address = address;
    }
    public void setContact_phone(String phone){
        contact_phone = phone;
    }
    public void setContact_website(String website){
        contact_website = website;
    }
    public void setContact_fb(String fb){
        contact_fb = fb;
    }

    public String getContact_title(){
        return contact_title;
    }
    public String getContact_address(){
        return contact_address;
    }
    public String getContact_phone(){
        return contact_phone;
    }
    public String getContact_website(){
        return contact_website;
    }
    public String getContact_fb(){
        return contact_fb;
    }
}
