package Graphics;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/** File chooser with a title, a start folder (or file) and filters by extension. */
public class FileChooser extends JFileChooser {

    public FileChooser(String title, String path) {
        setDialogTitle(title);
        // A null path starts in the working directory.
        File f = new File(path == null ? "." : path);
        // An existing file is preselected. Anything else, including a path that does not exist, is
        // used as the start directory.
        if (f.isFile()) {
            setSelectedFile(f);
        } else {
            setCurrentDirectory(f);
        }
    }

    /** Adds a filter for files ending with "." + ext; the first one added is selected. */
    public void addFileEx(String ext) {
        FileNameExtensionFilter filter = new FileNameExtensionFilter("*." + ext, ext);
        addChoosableFileFilter(filter);
        if (getChoosableFileFilters().length == 1) {
            setFileFilter(filter);
        }
    }
}
