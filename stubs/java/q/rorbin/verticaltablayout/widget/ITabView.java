/*
 * Stand-in for the VerticalTabLayout library's ITabView, written from the app's calls: the parts of
 * a tab. Only the title is drawn; the app's tabs carry no icon and no badge.
 */
package q.rorbin.verticaltablayout.widget;

public interface ITabView {

    class TabTitle {
        final String content;
        final int textSize;
        final int colorSelected;
        final int colorNormal;

        private TabTitle(Builder builder) {
            this.content = builder.content;
            this.textSize = builder.textSize;
            this.colorSelected = builder.colorSelected;
            this.colorNormal = builder.colorNormal;
        }

        public static class Builder {
            private String content = "";
            private int textSize = 16;
            private int colorSelected = 0xFF000000;
            private int colorNormal = 0xFF808080;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            /**
             * In sp.
             */
            public Builder setTextSize(int textSize) {
                this.textSize = textSize;
                return this;
            }

            public Builder setTextColor(int colorSelected, int colorNormal) {
                this.colorSelected = colorSelected;
                this.colorNormal = colorNormal;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }

    /**
     * Empty in this stub, as is TabBadge, where the library's TabIcon and TabBadge each carry a
     * Builder for the tab's icons and its badge.
     */
    class TabIcon {
    }

    class TabBadge {
    }
}
