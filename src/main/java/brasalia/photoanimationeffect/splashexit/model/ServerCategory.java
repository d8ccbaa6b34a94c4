/*
 * A server category's name and banner, filled by DataLoader.parseServerCategories from
 * server_category_name and server_category_banner.
 */
package brasalia.photoanimationeffect.splashexit.model;

public class ServerCategory {
    private String name;
    private String banner;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}
