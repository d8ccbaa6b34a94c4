/*
 * One new-launch entry with its name, package and icon URL, filled by DataLoader.parseNewLaunches
 * from application_name, package_name and icon_link.
 */
package brasalia.photoanimationeffect.splashexit.model;

public class AppIconItem {
    private String name;
    private String packageName;
    private String iconLink;

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }
}
