package cydavio.crm.bigrmerchant.model;

import java.io.Serializable;

/**
 * One news article from GetAllNewsArticlesView. shortDescription is content_description, the
 * summary shown in lists; description is content_description1, the full HTML opened in
 * NewsDetails. Serializable because the list travels as the "newsextra" extra and argument.
 */
public class NewsItem implements Serializable {
    private String title;
    private String shortDescription;
    private String imageUrl;
    private String category;
    private String description;

    public NewsItem(String title, String shortDescription, String imageUrl, String category, String description) {
        this.title = title;
        this.shortDescription = shortDescription;
        this.imageUrl = imageUrl;
        this.category = category;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }
}
