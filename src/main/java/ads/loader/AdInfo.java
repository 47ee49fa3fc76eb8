/*
 * Plain data holder for an ad's name, description, image URL, click URL and rating; the fields are
 * public and mutable, and the getters simply return them.
 */
package ads.loader;

public class AdInfo {

    public String name;
    public String description;
    public String imageUrl;
    public String clickUrl;
    /**
     * Boxed so that a missing rating stays null.
     */
    public Integer rating;


    /**
     * Leaves the image URL, click URL and rating null.
     */
    public AdInfo(String name, String description) {
        this(name, description, null, null, null);
    }

    public AdInfo(String name, String description, String imageUrl, String clickUrl, Integer rating) {
        this.name = name;
        this.description = description;
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
        this.rating = rating;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Integer getRating() {
        return rating;
    }
}
