// Stand-in for the server's book meta (CraftBukkit's CraftMetaBookSigned): title, author and pages of a written book.
package standin.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.bukkit.inventory.meta.BookMeta;

public class StandInBookMeta extends StandInItemMeta implements BookMeta {
    static final int MAX_TITLE_LENGTH = 32;

    private String title;
    private String author;
    private List<String> pages = new ArrayList<String>();

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && title == null && author == null && pages.isEmpty();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean setTitle(String title) {
        if (title != null && title.length() > MAX_TITLE_LENGTH) {
            return false;
        }
        this.title = title;
        return true;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public List<String> getPages() {
        return Collections.unmodifiableList(new ArrayList<String>(pages));
    }

    @Override
    public void setPages(List<String> pages) {
        this.pages = new ArrayList<String>();
        if (pages != null) {
            for (String page : pages) {
                this.pages.add(page == null ? "" : page);
            }
        }
    }

    @Override
    public void addPage(String... pages) {
        for (String page : pages) {
            this.pages.add(page == null ? "" : page);
        }
    }

    @Override
    public int getPageCount() {
        return pages.size();
    }

    @Override
    public StandInBookMeta clone() {
        StandInBookMeta meta = (StandInBookMeta) super.clone();
        meta.pages = new ArrayList<String>(pages);
        return meta;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        StandInBookMeta other = (StandInBookMeta) obj;
        return Objects.equals(title, other.title) && Objects.equals(author, other.author) && pages.equals(other.pages);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), title, author, pages);
    }

    @Override
    public String toString() {
        return "BookMeta{title=" + title + ", author=" + author + ", pages=" + pages + ", display-name="
                + getDisplayName() + ", lore=" + getLore() + "}";
    }
}
