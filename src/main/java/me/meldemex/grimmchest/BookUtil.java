/*
 * Stores written books in plugins/GrimmChest/Books.yml under numeric keys Books.<n>, each with
 * Author, Title and Pages.<page> entries, and rebuilds a BookMeta from such a key. saveBook
 * returns the key as a string. It reuses the key of a stored book whose title, author and pages
 * all match ignoring case, so saving the same book twice gives the same id. getBookMeta turns that
 * id back into book metadata.
 */
package me.meldemex.grimmchest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

@SuppressWarnings("deprecation")
public class BookUtil {
    static File CustomConfigFile;
    static ArrayList<ItemStack> books = new ArrayList<ItemStack>();

    public String saveBook(BookMeta book) {
        CustomConfigFile = new File("./plugins/GrimmChest/Books.yml");

        FileConfiguration config = YamlConfiguration.loadConfiguration(CustomConfigFile);

        ConfigurationSection section = config.getConfigurationSection("Books");
        if (section == null) {
            section = config.createSection("Books");
        }
        boolean author = false;
        boolean title = false;
        boolean pages = false;
        // Walks candidate keys 0 through the current key count; a key that is not present reads as
        // null, equalsIgnoreCase on null is false, and so that index cannot match.
        for (int i = 0; i <= section.getKeys(false).size(); i++) {

            title = book.getTitle().equalsIgnoreCase(config.getString("Books." + i + ".Title"));
            author = book.getAuthor().equalsIgnoreCase(config.getString("Books." + i + ".Author"));
            for (int b = 1; b <= book.getPageCount(); b++) {
                if (book.getPage(b).equalsIgnoreCase(config.getString("Books." + i + ".Pages." + b))) {
                    pages = true;
                } else {
                    pages = false;
                    break;
                }
            }
            if (title && author && pages) {
                return i + "";
            }
        }
        // A new book goes at the index equal to the number of existing keys, e.g. keys 0, 1 and 2
        // give 3, so ids stay contiguous only while none are removed.
        int amount = section.getKeys(false).size();
        config.set("Books." + amount + ".Author", book.getAuthor());
        config.set("Books." + amount + ".Title", book.getTitle());
        for (int i = 1; i <= book.getPageCount(); i++) {
            config.set("Books." + amount + ".Pages." + i, book.getPage(i));
        }
        try {
            // A failed save is only printed, and the new id is returned anyway.
            config.save(CustomConfigFile);
        } catch (Exception e) {
            System.out.println("Error saving " + CustomConfigFile + " " + e);
        }
        return amount + "";
    }

    public static BookMeta getBookMeta(String id) {
        System.out.println(id);
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK, 1);
        BookMeta bookmeta = (BookMeta) book.getItemMeta();
        File saveLocation = new File("./plugins/GrimmChest/Books.yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(saveLocation);

        if (config.equals(null)) {
            try {
                config.save(saveLocation);
            } catch (Exception e) {
                System.out.println("Error saving " + CustomConfigFile + " " + e);
            }
            return bookmeta;
        }
        try {
            config.getString("Books." + id);
        } catch (Exception e) {
            return bookmeta;
        }
        // Bail out when the book has no pages section
        try {
            // A missing section makes getConfigurationSection return null, so the size call throws
            // and the blank meta is returned.
            config.getConfigurationSection("Books." + id + ".Pages").getKeys(true).size();

        } catch (Exception e) {
            return bookmeta;

        }
        bookmeta.setAuthor(config.getString("Books." + id + ".Author"));
        bookmeta
            .setTitle(ChatColor.translateAlternateColorCodes('&', config.getString("Books." + id + ".Title")));
        List<String> bookpages = new ArrayList<String>();
        // Pages are read as keys 1 through the number of keys under Pages, so a book stored with
        // pages 1 to 3 comes back with three pages in order.
        int amount = config.getConfigurationSection("Books." + id + ".Pages").getKeys(true).size();
        for (int i = 1; i <= amount; i++) {
            bookpages.add(config.getString("Books." + id + ".Pages." + i));
        }
        bookmeta.setPages(bookpages);
        return bookmeta;
    }
}
