/*
 * Keeps a table of menus, indexed by id, in parallel static arrays that defineMenu grows on
 * demand. It also runs whichever menu is current. The enter and show methods make a menu current,
 * remember its selection and back link, compute the rows in view or lay out a ring of items, and
 * set MonkeyBallScreen.state to 10. updateMenu runs once per frame: it animates the opening, moves
 * the selection on repeat keys, and sends fire or back to a target menu, goBack, or the screen's
 * onMenuAction. paintMenu draws the current menu as a rotating ring (layout 1) or a vertical list
 * (layout 2). showOptionMenu and showMessage reuse slot 14 as a boxed dialog of type 2.
 */
import javax.microedition.lcdui.Graphics;

public final class ListMenu {

   /**
    * -1 until the first menu is shown; every per-menu array is indexed with this value.
    */
   public static int currentMenu = -1;

   /**
    * Selection remembered per menu, so enterMenu with resetIndex false resumes where the user
    * left. For type 2 menus this is the top visible row, not a highlighted row.
    */
   public static int[] selectedIndex;

   /**
    * Type 1 records the calling menu as its back target on entry. Type 2 is a boxed dialog that
    * clamps instead of wrapping, hides its rows until opened, and needs ready before fire is
    * accepted.
    */
   public static int[] menuType;

   /**
    * -1 means no back navigation. For slot 14, showOptionMenu stores its flags argument here, so
    * that value decides where back leads.
    */
   public static int[] backTarget;

   /**
    * -1 makes fire call onMenuAction; any other value is the menu entered on fire.
    */
   public static int[] selectTarget;

   /**
    * Bit 1 enables key navigation, bit 2 calls onKeyAction each frame, bit 4 paints the items, and
    * bit 8 calls drawSelection.
    */
   public static int[] optionFlags;

   /**
    * 1 draws the items on a ring, and 2 draws them as a scrolling list.
    */
   public static int[] layoutStyle;

   /**
    * Per-item icon code read by the ring painter: 200..299 selects a ball sprite, 100 and up an
    * arrow sprite, and lower values a piece sprite.
    */
   public static int[][] iconIds;

   public static String[][] options;

   public static String[] titles;

   /**
    * Only read for type 2 menus; while false, fire is ignored and the select button is hidden.
    */
   public static boolean[] ready;

   /**
    * 0 while the box or ring grows, 1 for a single overshoot frame, and 2 once settled at the
    * target size.
    */
   public static int animState;

   /**
    * Current ring radius, or current box width, during the opening animation.
    */
   public static int scrollX;

   /**
    * Current box height; ring menus ignore it when deciding the animation is done.
    */
   public static int scrollY;

   public static int targetX;

   public static int targetY;

   /**
    * A quarter of the distance at the start of the animation, so the growth takes about four
    * frames.
    */
   public static int stepX;

   public static int stepY;

   /**
    * Per-item ring angle in fixed point; painting adds rotationSpeed to it.
    */
   public static int[] angles;

   public static int angleStep;

   /**
    * Offset added to every angle while painting. A rotation shifts the angles and sets this to the
    * opposite step, so the ring starts drawn at its old place and eases into the new one as
    * updateMenu halves it.
    */
   public static int rotationSpeed;

   public static int visibleCount;

   /**
    * firstVisible and endVisible are a half-open range of item indices that are drawn.
    */
   public static int firstVisible;

   public static int endVisible;

   /**
    * Optional left and right columns beside each row of a type 2 dialog, indexed like the items.
    */
   public static String[] leftLabels;

   public static String[] rightLabels;

   /**
    * Alternates between 0 and 1, holding each value for two frames (1,1,0,0,...). It nudges the
    * arrow sprites outward or up and down.
    */
   public static int cursorBob;

   public static int bobDirection = 1;

   public static final void defineMenu(int id, String title, String[] opts,
         int[] icons, int type, int layout, int flags) {
      if (options == null || options.length < id + 1) {
         boolean hadMenus = options != null;
         int newSize = id + 1;

         String[] oldTitles = null;
         String[][] oldOpts = null;
         int[] oldTypes = null;
         int[] oldBacks = null;
         int[] oldSelects = null;
         int[] oldFlags = null;
         int[] oldLayouts = null;
         int[][] oldIcons = null;
         int[] oldIndices = null;
         boolean[] oldReady = null;

         if (hadMenus) {
            oldTitles = titles;
            oldOpts = options;
            oldTypes = menuType;
            oldBacks = backTarget;
            oldSelects = selectTarget;
            oldFlags = optionFlags;
            oldLayouts = layoutStyle;
            oldIcons = iconIds;
            oldIndices = selectedIndex;
            oldReady = ready;
         }

         titles = new String[newSize];
         options = new String[newSize][];
         menuType = new int[newSize];
         backTarget = new int[newSize];
         selectTarget = new int[newSize];
         optionFlags = new int[newSize];
         layoutStyle = new int[newSize];
         iconIds = new int[newSize][];
         selectedIndex = new int[newSize];
         ready = new boolean[newSize];

         if (hadMenus) {
            System.arraycopy(oldTitles, 0, titles, 0, oldTitles.length);
            System.arraycopy(oldOpts, 0, options, 0, oldOpts.length);
            System.arraycopy(oldTypes, 0, menuType, 0, oldTypes.length);
            System.arraycopy(oldBacks, 0, backTarget, 0, oldBacks.length);
            System.arraycopy(oldSelects, 0, selectTarget, 0, oldSelects.length);
            System.arraycopy(oldFlags, 0, optionFlags, 0, oldFlags.length);
            System.arraycopy(oldLayouts, 0, layoutStyle, 0, oldLayouts.length);
            System.arraycopy(oldIcons, 0, iconIds, 0, oldIcons.length);
            System.arraycopy(oldIndices, 0, selectedIndex, 0, oldIndices.length);
            System.arraycopy(oldReady, 0, ready, 0, oldReady.length);
         }
      }

      // Only when the slot had no options yet are its links set to -1; a freshly grown int array
      // would otherwise hold 0, which is a valid menu id.
      if (options[id] == null) {
         backTarget[id] = -1;
         selectTarget[id] = -1;
      }

      titles[id] = title;
      options[id] = opts;
      menuType[id] = type;
      optionFlags[id] = flags;
      layoutStyle[id] = layout;
      iconIds[id] = icons;
   }

   public static final void enterMenu(int id, boolean resetIndex) {
      // With resetIndex false, the menu reopens at its remembered selection.
      showMenu(id, resetIndex ? 0 : selectedIndex[id]);
   }

   /**
    * Same as enterMenu, but the caller decides whether a type 1 menu records the current menu as
    * its back target.
    */
   public static final void enterMenuChecked(
         int id,
         boolean resetIndex,
         boolean rememberBack) {
      showMenuAt(id, resetIndex ? 0 : selectedIndex[id], rememberBack);
   }

   public static final void showMenu(int id, int index) {
      showMenuAt(id, index, true);
   }

   public static final void showMenuAt(int id, int index, boolean rememberBack) {
      // goBack passes false here, so returning to a parent does not overwrite the parent's own
      // back link with the child's id.
      if (rememberBack && menuType[id] == 1) {
         backTarget[id] = currentMenu;
      }

      currentMenu = id;
      selectedIndex[currentMenu] = index;

      // Rows in view are the item count capped by the screen's row limit, and updateVisibleRange
      // depends on this value.
      visibleCount = Math.min(options[currentMenu].length,
            MonkeyBallScreen.maxVisibleRows);
      cursorBob = 0;

      updateVisibleRange();

      if (layoutStyle[currentMenu] == 1) {
         // Items are laid out forward from the selected one. The selected item gets 23040, a
         // quarter of the 92160 full turn, and each following item gets one step less, wrapping
         // past the end. For 5 items with index 2 selected, angleStep is 18432, giving
         // angles[2]=23040, [3]=4608, [4]=-13824, [0]=-32256 and [1]=-50688.
         int count = options[currentMenu].length;
         // items spread evenly over a full circle in fixed-point degrees (8 fraction bits)
         angleStep = 92160 / count;
         angles = new int[count];
         int angle = 23040;
         int i = selectedIndex[currentMenu];

         do {
            angles[i] = angle;
            angle -= angleStep;
            i++;
            if (i > count - 1) {
               i = 0;
            }
         } while (i != selectedIndex[currentMenu]);

         // The radius grows from 0. Config.ringRadii holds pairs of (item count limit, radius),
         // and the first pair whose limit is at least the item count sets the target radius.
         scrollX = 0;
         for (int idx = 0; idx < Config.ringRadii.length; idx += 2) {
            if (count <= Config.ringRadii[idx]) {
               targetX = Config.ringRadii[idx + 1];
               break;
            }
         }

         // Shift binds looser than minus, so this is (targetX - scrollX) / 4.
         stepX = targetX - scrollX >> 2;
         animState = 0;
      }

      // Keys are cleared on entering every menu except 10.
      if (id != 10) {
         MonkeyBallScreen.resetKeys();
      }

      MonkeyBallScreen.state = 10;
   }

   /**
    * Wraps the message to the dialog's inner width. With width 20, the box is 176 - 40 = 136 wide,
    * and the text wraps at 126.
    */
   public static final void showMessage(
         String title,
         String message,
         int width,
         int flags,
         int resultId) {
      showOptionMenu(
            title,
            null,
            MonkeyBallScreen.wrapText(message, 176 - (width << 1) - 10, 0),
            null,
            width,
            flags,
            resultId);
   }

   /**
    * items may be null only for the count, which then comes from left; the rows themselves always
    * come from items.
    */
   public static final void showOptionMenu(
         String title,
         String[] left,
         String[] items,
         String[] right,
         int width,
         int flags,
         int resultId) {
      int count = items != null ? items.length : left.length;
      int visible = Math.min(MonkeyBallScreen.maxVisibleRows, count);

      leftLabels = left;
      rightLabels = right;

      visibleCount = Math.min(items.length, MonkeyBallScreen.maxVisibleRows);

      // Slot 14 becomes a type 2 list with all four option bits set. Because it is type 2,
      // entering it records no back link, and the next lines overwrite both links with the
      // caller's flags and resultId.
      defineMenu(14, title, items, null, 2, 2, 15);
      enterMenu(14, true);

      backTarget[currentMenu] = flags;
      selectTarget[currentMenu] = resultId;
      // The caller must set ready[14] before fire does anything in this dialog.
      ready[currentMenu] = false;

      updateVisibleRange();

      // The box opens from 12x12 toward a width of 176 minus twice the margin.
      scrollX = 12;
      scrollY = 12;

      targetX = 176 - (width << 1);
      stepX = targetX - scrollX >> 2;

      // Height is 6 of padding plus the rows plus 3 pixels between rows. For 4 rows of height 10,
      // that is 6 + 40 + 9 = 55.
      targetY = 6
            + visible * BitmapFont.lineHeight[0]
            + (visible - 1) * 3;
      // When rows must scroll, the 6 of padding is replaced by 8 plus the height of two arrow
      // sprites, one for the up arrow and one for the down arrow.
      if (count > MonkeyBallScreen.maxVisibleRows) {
         targetY -= 6;
         targetY += 8 + 2 * MonkeyBallScreen.buttonSprites[0].height;
      }
      // If the height differs from 12 by less than 4, the quarter step rounds to 0, and 10 is used
      // so the animation still finishes.
      stepY = targetY - scrollY >> 2;
      if (stepY == 0) {
         stepY = 10;
      }

      animState = 0;
      MonkeyBallScreen.state = 10;
   }

   /**
    * The fire and back checks below are independent of bit 1. A ring menu accepts fire only once
    * settled, but accepts back at any time.
    */
   public static final void updateMenu() {
      cursorBob += bobDirection;
      if (cursorBob < 0) {
         cursorBob = 0;
         bobDirection = 1;
      } else if (cursorBob > 1) {
         cursorBob = 1;
         bobDirection = -1;
      }

      if (menuType[currentMenu] == 2
            || layoutStyle[currentMenu] == 1) {
         // Each size grows by its step but is capped at target+4. The first frame with both sizes
         // reached shows that +4 overshoot, and the next frame snaps to the target. For example,
         // targetX 100 from 12 with step 22 gives 34, 56, 78, 100, then 104, then 100.
         if (animState == 0) {
            scrollX = Math.min(targetX + 4, scrollX + stepX);
            scrollY = Math.min(targetY + 4, scrollY + stepY);

            if (scrollX >= targetX
                  && (scrollY >= targetY
                        || layoutStyle[currentMenu] == 1)) {
               scrollX = targetX + 4;
               scrollY = targetY + 4;
               animState = 1;
            }
         } else if (animState == 1) {
            scrollX = targetX;
            scrollY = targetY;
            animState = 2;
         }
      }

      if ((optionFlags[currentMenu] & 2) != 0) {
         MonkeyBallScreen.instance.onKeyAction(currentMenu);
      }

      if ((optionFlags[currentMenu] & 1) != 0) {
         if (layoutStyle[currentMenu] == 1) {
            // Halves the ease offset each frame and zeroes it once it is within 256. A step of
            // 18432 runs 9216, 4608, 2304, 1152, 576, 288, 144, then 0. The halving happens before
            // the key check, so a fresh rotation is first drawn unhalved.
            if (Math.abs(rotationSpeed) <= 256) {
               rotationSpeed = 0;
            } else if (rotationSpeed != 0) {
               rotationSpeed >>= 1;
            }

            if (MonkeyBallScreen.isKeyRepeat(4)) {
               // Rotation is refused until the ring has finished opening, because the angles and
               // radius are not final before then.
               if (animState == 2) {
                  selectedIndex[currentMenu]--;
                  if (selectedIndex[currentMenu] < 0) {
                     selectedIndex[currentMenu] = options[currentMenu].length - 1;
                  }

                  // Every item turns by one step, which keeps the newly selected item at the top
                  // angle.
                  for (int i = 0, count = options[currentMenu].length; i < count; i++) {
                     angles[i] -= angleStep;
                  }

                  rotationSpeed = angleStep;
               }
            } else if (MonkeyBallScreen.isKeyRepeat(8)) {
               if (animState == 2) {
                  selectedIndex[currentMenu]++;
                  if (selectedIndex[currentMenu] >= options[currentMenu].length) {
                     selectedIndex[currentMenu] = 0;
                  }

                  for (int i = 0, count = options[currentMenu].length; i < count; i++) {
                     angles[i] += angleStep;
                  }

                  rotationSpeed = -angleStep;
               }
            }
         } else if (layoutStyle[currentMenu] == 2) {
            boolean moved = false;

            if (MonkeyBallScreen.isKeyRepeat(1)) {
               selectedIndex[currentMenu]--;
               if (selectedIndex[currentMenu] < 0) {
                  if (menuType[currentMenu] == 2) {
                     selectedIndex[currentMenu] = 0;
                  } else {
                     selectedIndex[currentMenu] = options[currentMenu].length - 1;
                     moved = true;
                  }
               } else {
                  moved = true;
               }
            } else if (MonkeyBallScreen.isKeyRepeat(2)) {
               // For type 2 menus the index is the top row, so it stops where the last page is
               // full. With 10 items and 4 rows, maxIndex is 7, and the top row ranges over 0..6,
               // showing items 6..9 last.
               int maxIndex = options[currentMenu].length;
               if (menuType[currentMenu] == 2) {
                  maxIndex -= MonkeyBallScreen.maxVisibleRows - 1;
               }

               selectedIndex[currentMenu]++;
               if (selectedIndex[currentMenu] >= maxIndex) {
                  if (menuType[currentMenu] == 2) {
                     selectedIndex[currentMenu] = maxIndex - 1;
                  } else {
                     selectedIndex[currentMenu] = 0;
                     moved = true;
                  }
               } else {
                  moved = true;
               }
            }

            // A clamped move at either end leaves moved false, so the range is not recomputed.
            if (moved) {
               updateVisibleRange();
            }
         }
      }

      if (((animState == 2 && layoutStyle[currentMenu] == 1)
            || layoutStyle[currentMenu] != 1)
            && (MonkeyBallScreen.isFirePressed()
                  || MonkeyBallScreen.consumeKey(64))) {
         // A select target wins over everything else. A type 2 dialog that is not ready swallows
         // the press, and a ready one reports a null item with index 0.
         if (selectTarget[currentMenu] != -1) {
            enterMenu(selectTarget[currentMenu], true);
         } else if (menuType[currentMenu] == 2
               && !ready[currentMenu]) {
            return;
         } else if (menuType[currentMenu] == 2) {
            MonkeyBallScreen.instance.onMenuAction(currentMenu, null, 0);
         } else {
            MonkeyBallScreen.instance.onMenuAction(currentMenu,
                  options[currentMenu][selectedIndex[currentMenu]],
                  selectedIndex[currentMenu]);
         }
      } else if (MonkeyBallScreen.consumeKey(128)) {
         goBack();
      }
   }

   public static final void goBack() {
      // Captured before enterMenuChecked changes currentMenu, so the callback gets the menu being
      // left and its back link, which may be -1.
      int prevMenu = currentMenu;
      int prevBackTarget = backTarget[currentMenu];

      // Navigation happens only while the menu state is active and a back target exists;
      // onMenuClose is called in every case.
      if (MonkeyBallScreen.state == 10
            && backTarget[currentMenu] != -1) {
         enterMenuChecked(backTarget[currentMenu], false, false);
         cursorBob = 0;
      }

      MonkeyBallScreen.instance.onMenuClose(prevMenu, prevBackTarget);
   }

   public static final void updateVisibleRange() {
      // Type 2 windows start at the selection itself. Other menus centre the selection and then
      // pull back from the end: with 10 items, 5 visible and index 8, the range 6..11 becomes
      // 5..10; with index 1 it is 0..5.
      if (menuType[currentMenu] == 2) {
         firstVisible = selectedIndex[currentMenu];
         endVisible = Math.min(firstVisible + MonkeyBallScreen.maxVisibleRows,
               options[currentMenu].length);
      } else {
         firstVisible = Math.max(
               0,
               selectedIndex[currentMenu] - (visibleCount >> 1));
         endVisible = firstVisible + visibleCount;
         if (endVisible >= options[currentMenu].length) {
            endVisible = options[currentMenu].length;
            firstVisible = Math.max(0, endVisible - visibleCount);
         }
      }
   }

   public static final void paintMenu(Graphics g) {
      // Menus 6 and 16 get a fill with colour 0 instead of the background. Slot 14, while the
      // screen's menuCode is 9, draws the game session underneath, so the dialog appears over the
      // game.
      if (currentMenu != 6 && currentMenu != 16) {
         if (currentMenu == 14 && MonkeyBallScreen.menuCode == 9) {
            MonkeyBallScreen.instance.gameSession.paint(g);
         } else {
            MonkeyBallScreen.drawBackground(g);
            MonkeyBallScreen.titleImage.drawAtAnchor(
                  g,
                  MonkeyBallScreen.titleX,
                  MonkeyBallScreen.titleY - 3);
            MonkeyBallScreen.borderImage.drawAtAnchor(g, 1, 1);
         }
      } else {
         MonkeyBallScreen.fillScreen(g, 0);
      }

      int labelY = 0;

      if ((optionFlags[currentMenu] & 4) != 0) {
         if (layoutStyle[currentMenu] == 1) {
            int row;
            int startY;

            // startY is the ring centre. Menus 6 and 16 centre it relative to 124 and also place
            // the item name and the title just above the ring.
            if (currentMenu != 16 && currentMenu != 6) {
               startY = MonkeyBallScreen.row3Y
                     + (208 - MonkeyBallScreen.row3Y >> 1)
                     + MonkeyBallScreen.scaleValue(3);
               row = MonkeyBallScreen.row1Y;
               if (currentMenu == 9) {
                  startY -= MonkeyBallScreen.scaleValue(8);
               }
            } else {
               row = 124 - (MonkeyBallScreen.buttonRowY - MonkeyBallScreen.row1Y);
               startY = 124 + (targetX - MonkeyBallScreen.scaleValue(20) >> 1);
            }

            if (currentMenu != 16 && currentMenu != 6) {
               labelY = MonkeyBallScreen.headerY;
            } else {
               labelY = row - 3 - BitmapFont.lineHeight[0];
            }

            for (int i = 0, count = options[currentMenu].length; i < count; i++) {
               // The fixed angle plus the ease offset is converted to an integer before
               // normalizing. Each item then sits at radius scrollX around (88, startY), with the
               // y axis flipped by the negated sine, and it moves outward as the opening animation
               // grows the radius.
               int angle = MonkeyBallScreen.normalizeAngle(
                     MonkeyBallScreen.fixedToInt(angles[i] + rotationSpeed));
               int px = 88
                     + MonkeyBallScreen.fixedToInt(
                           MonkeyBallScreen.mulFixedSigned(
                                 MonkeyBallScreen.intToFixed(scrollX),
                                 MonkeyBallScreen.cosDeg(angle)));
               int py = startY + MonkeyBallScreen.fixedToInt(
                     MonkeyBallScreen.mulFixedSigned(
                           MonkeyBallScreen.intToFixed(scrollX),
                           -MonkeyBallScreen.sinDeg(angle)));

               int piece = iconIds[currentMenu][i];
               int ball = 0;

               // icon ids 200..299 pick a ball sprite instead of a piece
               if (piece >= 200 && piece < 300) {
                  ball = piece - 200;
                  piece = -1;
               }

               // The selected item uses the next ball sprite. Piece codes of 300 and up jump ahead
               // by languageCount for it.
               if (i == selectedIndex[currentMenu]) {
                  ball++;
                  if (piece >= 300) {
                     piece += MonkeyBallScreen.languageCount;
                  }
               }

               Sprite s = MonkeyBallScreen.ballSprites[ball];
               s.drawAligned(g, px, py, Graphics.HCENTER | Graphics.VCENTER);
               if (piece != -1) {
                  if (piece >= 100) {
                     MonkeyBallScreen.arrowSprites[piece - 100].drawAligned(
                           g,
                           px,
                           py - MonkeyBallScreen.scaleValue(6),
                           Graphics.HCENTER | Graphics.VCENTER);
                  } else {
                     MonkeyBallScreen.pieceSprites[piece].drawAligned(
                           g,
                           px,
                           py,
                           Graphics.HCENTER | Graphics.VCENTER);
                  }
               }
            }

            BitmapFont.drawString(
                  0,
                  g,
                  options[currentMenu][selectedIndex[currentMenu]],
                  88,
                  row,
                  Graphics.TOP | Graphics.HCENTER);

            // The arrows are drawn at the height of the ring's top point, startY - targetX, on
            // either side of the selected item. cursorBob pushes them outward.
            int arrowY = startY - targetX;
            int left = (176 - MonkeyBallScreen.pieceSprites[0].width >> 1)
                  - MonkeyBallScreen.scaleValue(14)
                  - cursorBob;
            int right = (176 + MonkeyBallScreen.pieceSprites[0].width >> 1)
                  + MonkeyBallScreen.scaleValue(14)
                  + cursorBob;
            MonkeyBallScreen.buttonSprites[5].drawAligned(
                  g,
                  left,
                  arrowY,
                  Graphics.RIGHT | Graphics.VCENTER);
            MonkeyBallScreen.buttonSprites[6].drawAligned(
                  g,
                  right,
                  arrowY,
                  Graphics.LEFT | Graphics.VCENTER);
         } else if (layoutStyle[currentMenu] == 2) {
            int boxTop;
            int boxBottom;

            // Box extents differ by menu: slot 16 centres its full-height content within 208, type
            // 2 dialogs centre their animated height on listTop, and other lists hang from row3Y
            // with room for the maximum number of rows plus both arrows.
            if (currentMenu == 16) {
               int maxVis = MonkeyBallScreen.maxVisibleRows;
               int contentHeight = maxVis * BitmapFont.lineHeight[0]
                     + (maxVis - 1) * 3
                     + 6
                     + (MonkeyBallScreen.buttonSprites[0].height << 1);
               boxTop = (208 - contentHeight >> 1);
               boxBottom = boxTop + contentHeight;
            } else if (menuType[currentMenu] == 2) {
               boxTop = MonkeyBallScreen.listTop - (targetY >> 1);
               boxBottom = boxTop + targetY;
            } else {
               boxTop = MonkeyBallScreen.row3Y;
               boxBottom = MonkeyBallScreen.row3Y
                     + 8
                     + 2 * MonkeyBallScreen.buttonSprites[0].height
                     + MonkeyBallScreen.maxVisibleRows
                           * BitmapFont.lineHeight[0]
                     + (MonkeyBallScreen.maxVisibleRows - 1) * 3;
            }

            // The first row starts 6 below the top when a dialog fits without scrolling, and
            // otherwise below the up arrow's space. This matches the padding used for targetY.
            int lineY = boxTop;
            if (menuType[currentMenu] == 2
                  && options[currentMenu].length <= MonkeyBallScreen.maxVisibleRows) {
               lineY += 6;
            } else {
               lineY += 4 + MonkeyBallScreen.buttonSprites[0].height;
            }

            labelY = MonkeyBallScreen.headerY;

            if (menuType[currentMenu] == 2) {
               MonkeyBallScreen.drawBox(
                     g,
                     88,
                     MonkeyBallScreen.listTop,
                     scrollX,
                     scrollY);
            }

            // boxed lists only show their rows once the open animation is done
            if (menuType[currentMenu] != 2 || animState == 2) {
               for (int i = firstVisible; i < endVisible; i++) {
                  int rowY = lineY + (BitmapFont.lineHeight[0] >> 1);
                  if (menuType[currentMenu] != 2
                        && i == selectedIndex[currentMenu]) {
                     // The highlight is a pill: a rectangle 2 pixels wider than the text on each
                     // side, with a full circle of the row's height drawn at each end.
                     int textW = BitmapFont.stringWidth(
                           0,
                           options[currentMenu][i]);
                     int selLeft = 176 - textW >> 1;
                     int selRight = selLeft + textW;
                     selLeft -= 2;
                     selRight += 2;
                     int selW = selRight - selLeft;
                     int selH = BitmapFont.lineHeight[0] + 2;
                     int selTop = rowY - (selH >> 1);

                     g.setColor(27030);
                     g.fillRect(selLeft, selTop, selW, selH);
                     g.fillArc(
                           selLeft - (selH >> 1),
                           selTop,
                           selH,
                           selH,
                           0,
                           360);
                     g.fillArc(
                           selRight - (selH >> 1) - 1,
                           selTop,
                           selH,
                           selH,
                           0,
                           360);
                  }

                  // Side labels sit 5 pixels inside the animated box edges, since the box is
                  // scrollX wide and centred at x = 88. They are drawn 3 pixels above the row
                  // centre.
                  if (menuType[currentMenu] == 2
                        && leftLabels != null
                        && leftLabels[i] != null) {
                     BitmapFont.drawString(
                           (!BaseCanvas.smallScreen
                                 && menuType[currentMenu] == 2)
                                       ? 4
                                       : 0,
                           g,
                           leftLabels[i],
                           (176 - scrollX >> 1) + 5,
                           rowY - 3,
                           Graphics.VCENTER | Graphics.LEFT);
                  }

                  if (options[currentMenu][i] != null) {
                     String txt = options[currentMenu][i];
                     BitmapFont.drawString(
                           (!BaseCanvas.smallScreen
                                 && menuType[currentMenu] == 2)
                                       ? 4
                                       : 0,
                           g,
                           txt,
                           88,
                           rowY,
                           Graphics.HCENTER | Graphics.VCENTER);
                  }

                  if (menuType[currentMenu] == 2
                        && rightLabels != null
                        && rightLabels[i] != null) {
                     BitmapFont.drawString(
                           (!BaseCanvas.smallScreen
                                 && menuType[currentMenu] == 2)
                                       ? 4
                                       : 0,
                           g,
                           rightLabels[i],
                           (176 + scrollX >> 1) - 5,
                           rowY - 3,
                           Graphics.VCENTER | Graphics.RIGHT);
                  }

                  // Rows are one line plus a 3-pixel gap apart, the same spacing targetY was sized
                  // with.
                  lineY += BitmapFont.lineHeight[0] + 3;
               }

               // Scroll arrows appear only when some items are out of view. Type 2 dialogs hide
               // the up arrow at the top and the down arrow at the last page, because they do not
               // wrap; other lists always show both.
               if (options[currentMenu].length > 1
                     && endVisible - firstVisible != options[currentMenu].length) {
                  int maxIndex = options[currentMenu].length;
                  if (menuType[currentMenu] == 2) {
                     maxIndex -= MonkeyBallScreen.maxVisibleRows - 1;
                  }

                  if (menuType[currentMenu] != 2
                        || selectedIndex[currentMenu] > 0) {
                     MonkeyBallScreen.buttonSprites[4].drawAligned(
                           g,
                           88,
                           boxTop + 2 - cursorBob,
                           Graphics.TOP | Graphics.HCENTER);
                  }

                  if (menuType[currentMenu] != 2
                        || selectedIndex[currentMenu] < maxIndex - 1) {
                     int arrowY;
                     // A list with fewer items than the row limit puts the down arrow just below
                     // its last row instead of at the box bottom.
                     if (options[currentMenu].length >= MonkeyBallScreen.maxVisibleRows) {
                        arrowY = boxBottom - 2;
                     } else {
                        arrowY = lineY
                              - 3
                              + 2
                              + MonkeyBallScreen.buttonSprites[0].height;
                     }

                     MonkeyBallScreen.buttonSprites[3].drawAligned(
                           g,
                           88,
                           arrowY + cursorBob,
                           Graphics.BOTTOM | Graphics.HCENTER);
                  }
               }
            }
         }
      }

      if (titles[currentMenu] != null) {
         g.setColor(16777215);
         BitmapFont.drawString(
               0,
               g,
               titles[currentMenu],
               88,
               labelY,
               Graphics.TOP | Graphics.HCENTER);
      }

      if ((optionFlags[currentMenu] & 8) != 0) {
         MonkeyBallScreen.instance.drawSelection(
               g,
               currentMenu,
               selectedIndex[currentMenu]);
      }

      if (DemoScreen.isDemoMode()
            && currentMenu == 0) {
         BitmapFont.drawString(
               0,
               g,
               MonkeyBallScreen.getString(118),
               175,
               1,
               Graphics.TOP | Graphics.RIGHT);
      }

      if (!MonkeyBallScreen.isTransitioning()) {
         // Bit 1 shows the back button when a back target exists, or for menus 4 and 5 while a
         // game session exists. Bit 2 shows select when fire would do something: a select target,
         // a ready dialog, or any non-dialog menu.
         int buttons = 0;
         if (((currentMenu == 4
               || currentMenu == 5)
               && MonkeyBallScreen.instance.gameSession != null)
               || backTarget[currentMenu] != -1) {
            buttons = 1;
         }

         if (selectTarget[currentMenu] != -1
               || ready[currentMenu]
               || menuType[currentMenu] != 2) {
            buttons = buttons | 2;
         }

         MonkeyBallScreen.drawButtons(g, buttons);
      }
   }
}
