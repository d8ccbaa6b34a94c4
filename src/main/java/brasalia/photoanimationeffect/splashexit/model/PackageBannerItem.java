/*
 * Holds one banner app entry built by DataLoader.parseFeatureApps, DataLoader.parseTopApps and
 * CategoryAppLoader.parseApps from application_name, package_name and banner. Callers read back
 * the package name and banner.
 */
package brasalia.photoanimationeffect.splashexit.model;

public class PackageBannerItem {
    private String title;
    private String packageName;
    private String banner;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}
