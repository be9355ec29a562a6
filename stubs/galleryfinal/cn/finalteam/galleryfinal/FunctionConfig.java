/*
 * Stand-in for GalleryFinal's FunctionConfig (cn.finalteam.galleryfinal), which no registry
 * serves. The stand-in picker has no options, so it holds nothing; Builder().build() makes one.
 */
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    private FunctionConfig() {
    }

    public static class Builder {

        public FunctionConfig build() {
            return new FunctionConfig();
        }
    }
}
