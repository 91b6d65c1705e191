/*
 * News entry whose fields are set only by its constructor. The six positional string arguments
 * come in the order title, description, imagePath, contentId, category, longDescription, so
 * swapping two of them still compiles but mislabels the fields.
 */
package cydavio.crm.bigrmerchant.model;

/**
 * One news article as NewsActivity lists it: description is the summary (content_description),
 * longDescription the full HTML (content_description1).
 */
public class NewsItem2 {
    private String title;
    private String description;
    /**
     * imagePath is stored, but no getter exposes it in this class.
     */
    private String imagePath;
    private String contentId;
    private String category;
    private String longDescription;

    public NewsItem2(String title, String description, String imagePath, String contentId, String category, String longDescription) {
        this.title = title;
        this.description = description;
        this.imagePath = imagePath;
        this.contentId = contentId;
        this.category = category;
        this.longDescription = longDescription;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContentId() {
        return contentId;
    }

    public String getCategory() {
        return category;
    }

    public String getLongDescription() {
        return longDescription;
    }
}
