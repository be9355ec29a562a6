/*
 * Stand-in for GalleryFinal's PhotoInfo (cn.finalteam.galleryfinal.model), which no registry
 * serves: one picked photo, by its file path.
 */
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {
    private String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
