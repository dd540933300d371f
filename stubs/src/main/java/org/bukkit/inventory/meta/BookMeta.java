// Stand-in for the Bukkit API: org.bukkit.inventory.meta.BookMeta, only the members that are called.
package org.bukkit.inventory.meta;

import java.util.List;

public interface BookMeta extends ItemMeta {
    String getTitle();

    boolean setTitle(String title);

    String getAuthor();

    void setAuthor(String author);

    List<String> getPages();

    void setPages(List<String> pages);

    void addPage(String... pages);

    int getPageCount();

    @Override
    BookMeta clone();
}
