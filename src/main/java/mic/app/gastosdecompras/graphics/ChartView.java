/*
 * Draws a donut-style pie chart of movement totals per category for the selected project, with a
 * legend of category, amount and percentage beside it and the project name as title. The
 * constructor reads the project, categories and movements once through Room, totals them into
 * listModelCategory and picks one color per row; the display width then sets text stretch, margins
 * and slice-border width. Each onDraw runs updateScreenMetrics, drawTitle and drawChartPie in that
 * order on the shared canvas field, between a save and a restore. Touch input pans and pinch-zooms
 * the canvas, and at zoom 1 a quick swipe picks new colors or switches the background.
 */
package mic.app.gastosdecompras.graphics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.google.SetAnalytics;
import mic.app.gastosdecompras.models.ModelCategory;
import mic.app.gastosdecompras.utils.Currency;
import mic.app.gastosdecompras.utils.Functions;

/**
 * The context must be an Activity, since the constructor casts it to read display metrics; the
 * rows are fixed at construction, so showing changed data needs a new instance.
 */
@SuppressLint("ViewConstructor")
public class ChartView extends View {
    /**
     * Column selectors passed to getElementWider.
     */
    private static final int AMOUNT = 1;
    private static final int CATEGORY = 0;
    /**
     * Touch modes held in mode; ZOOM is set when a second finger goes down.
     */
    private static final int DRAG = 1;
    private static final int NONE = 0;
    /**
     * A swipe must move more than 100 pixels on one axis and last more than 150 milliseconds.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_DURATION = 150;
    private static final int ZOOM = 2;

    /**
     * Pixel bounds of the pie's square, set by updateScreenMetrics on each draw: top is marginTop
     * below viewTop and bottom is marginBottom above the view's bottom.
     */
    private int bottom;
    /**
     * Canvas of the current onDraw call; the drawing helpers read it, so they may only run inside
     * onDraw after it is set.
     */
    private Canvas canvas;
    /**
     * One color per row of listModelCategory, matched by index; rebuilt by a horizontal swipe.
     */
    private List<Integer> chartColors;

    private final Paint paintText = new Paint();
    private final Paint paintTitle = new Paint();
    /**
     * Translation saved when the last gesture ended, so a new drag continues from it.
     */
    private float previousTranslateX;
    private long startTime; // Swipe start time
    private int top;
    private float translateX;
    private int viewBottom;
    /**
     * Where the finger went down, compared with the lift point to detect a swipe.
     */
    private float x1, y1;
    private final int viewTop = 0;
    /**
     * Cycled through 0 to 4 by horizontal swipes.
     */
    private int chartColor = 0;
    private int chartBackground = 0;   // 0 = color 0, 1 = color 1...
    private int mode;
    private boolean dragged = false;
    /**
     * Stroke width in pixels of the background-colored borders between slices, raised on wider
     * screens.
     */
    private int lineChartPie = 1;
    /**
     * -1 is the int value of opaque white; it fills the canvas, the slice borders and the center
     * hole.
     */
    private int background = -1;
    private int colorText = getResources().getColor(R.color.grey_900);
    private int colorTitle = getResources().getColor(R.color.grey_900);
    private final int textSize = getResources().getDimensionPixelSize(R.dimen.text_size_2);
    private int textSizeTitle = getResources().getDimensionPixelSize(R.dimen.text_size_7);

    /**
     * The constructor overrides these by screen width, and marginLeft is recomputed on every draw.
     */
    private float textScaleX = 0.5f;
    private int marginTop = 70;
    private int marginLeft = 70;
    private int marginBottom = 30;

    // Zoom
    private final ScaleGestureDetector gestureDetector;
    /**
     * Name of the selected project, drawn as the chart title.
     */
    private final String titleGraph;
    /**
     * startX and startY hold the touch point minus the saved translation, so subtracting them from
     * a later touch gives the total offset.
     */
    private float startX = 0, startY = 0, translateY = 0, previousTranslateY = 0;
    /**
     * Zoom level, kept between 1 and 5 by ScaleListener.
     */
    private float scaleFactor = 1.f;

    private final Room room;
    private final Functions functions;
    private final Currency currency;

    /**
     * Taken first from the display, then replaced by the view size in onSizeChanged; they center
     * the title and limit panning.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Category rows and their count, fixed at construction; totalElements bounds every loop over
     * the rows.
     */
    private final List<ModelCategory> listModelCategory;
    private final int totalElements;

    /**
     * currentExpenses is the category sign to keep, or "+-" to keep every sign (see
     * getListModelCategories).
     */
    public ChartView(Context context, String currentExpenses) {
        super(context);

        room = Room.Companion.database(context);
        DatabaseRepeatProcess dbRP = new DatabaseRepeatProcess(context);
        int idProject = dbRP.getSelectedProjectPk();

        functions = new Functions(context);
        currency = new Currency(context);

        titleGraph = room.DaoProject().get(idProject).getProjectName();
        listModelCategory = getListReport(idProject, currentExpenses);
        totalElements = listModelCategory.size();
        // getListColors reads totalElements, so it has to run after that assignment; before it,
        // the count would be 0 and no colors would be produced.
        chartColors = getListColors();

        // Detect the touch
        gestureDetector = new ScaleGestureDetector(context, new ScaleListener());

        SetAnalytics setAnalytics = new SetAnalytics(context);

        // Screen/Display size in pixels
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        viewWidth = dm.widthPixels;
        viewHeight = dm.heightPixels;

        // Set metrics by device
        if (viewWidth > 0 && viewWidth <= 480) {
            // The width bands don't overlap, so at most one applies; a width of 0 keeps the field
            // defaults.
            textScaleX = 0.6f;
            marginTop = 60;
            marginBottom = 15;
        }
        if (viewWidth > 480 && viewWidth <= 800) {
            textScaleX = 0.7f;
            marginTop = 90;
        }
        // A 1080-pixel-wide display falls in this band: text stretch 0.8, marginTop 130 and slice
        // borders 2 pixels wide.
        if (viewWidth > 800 && viewWidth <= 1100) {
            textScaleX = 0.8f;
            marginTop = 130;
            lineChartPie = 2;
        }
        if (viewWidth > 1100 && viewWidth <= 1800) {
            textScaleX = 0.8f;
            marginTop = 160;
            lineChartPie = 3;
        }
        // Only the widest band also fixes the title size, at 90 pixels.
        if (viewWidth > 1800) {
            textScaleX = 1f;
            textSizeTitle = 90;
            marginTop = 200;
            lineChartPie = 5;
        }

    }

    // Change background
    private void changeBackground() {
        // Only 0 and 1 have a case: 0 gives black text on white, 1 white text on black;
        // chartBackground 2 and 3 match no case, so the colors stay as they were.
        switch (chartBackground) {
            case 0: setColors(Color.BLACK, Color.WHITE); break;
            case 1: setColors(Color.WHITE, Color.BLACK); break;
        }
        // Redraw so onDraw fills the canvas with the new background.
        invalidate();
    }

    /**
     * Relies on marginLeft, top, bottom and viewBottom set by updateScreenMetrics in the same
     * onDraw, and on paintText already configured for measuring.
     */
    private void drawChartPie() {
        Paint paintArc = new Paint();
        Paint paintPieStroke = new Paint();
        Paint paintCircle = new Paint();
        float startAngle = 0f;

        // The pie is a square whose side is the height between the margins: viewBottom 1000,
        // marginBottom 30 and marginTop 130 give 840, matching top 130 to bottom 970.
        int diameter = (viewBottom - marginBottom) - marginTop;
        // Hole radius is a quarter of the side: 840/2 - 840/4 = 210, leaving a ring half the
        // radius wide.
        int centerHole = (diameter / 2) - (diameter / 4);
        RectF rectArea = new RectF(marginLeft, top, marginLeft + diameter, bottom);

        double totalAmount = getTotal();
        float colorInDegree;

        // Borders drawn in the background color separate adjacent slices.
        paintPieStroke.setStrokeWidth(lineChartPie);
        paintPieStroke.setAntiAlias(true);
        paintPieStroke.setStrokeCap(Paint.Cap.ROUND);
        paintPieStroke.setStyle(Paint.Style.STROKE);
        paintPieStroke.setColor(background);
        paintCircle.setAntiAlias(true);
        paintCircle.setColor(background);

        // Draw chart pie
        for (int i = 0; i < totalElements; i++) {
            // Each slice starts where the previous one ended: amounts 30 and 10 start at 0 and 270
            // degrees.
            if(i > 0) startAngle += getGrade(i-1, totalAmount);
            colorInDegree = getGrade(i, totalAmount);

            paintArc.setColor(chartColors.get(i));
            canvas.drawArc(rectArea, startAngle, colorInDegree, true, paintArc);
            canvas.drawArc(rectArea, startAngle, colorInDegree, true, paintPieStroke);    // Border
        }

        // Covering the center with the background turns the pie into a ring.
        canvas.drawCircle(rectArea.centerX(), rectArea.centerY(), centerHole, paintCircle);

        // Draw table with details
        String widerCategory = getElementWider(CATEGORY);
        String widerAmount = getElementWider(AMOUNT);
        double percent;

        // Elements width and height
        int heightBox = getTextHeight() + 10;
        // Column widths come from the widest padded text times 1.5 or 1.3, so right-aligned
        // amounts and percentages line up across rows.
        int widthCategory = (int) (getTextWidth(widerCategory) * 1.5);
        int widthAmount = (int) (getTextWidth(widerAmount) * 1.3);

        // Define the size of the box
        int left = marginLeft + diameter + 25;
        // These locals shadow the top and bottom fields, so advancing rows doesn't move the pie.
        int top = this.marginTop + 0;
        int right = left + heightBox;
        int bottom = top + heightBox;

        // Text position
        int xPosCategory = left + heightBox + 6;
        int xPosAmount = xPosCategory + widthCategory;
        int xPosPercent = xPosAmount + widthAmount;
        // Baseline offset of three quarters of the row height with integer division: a row of 30
        // gives 30/4*3 = 21.
        int yPos = heightBox / 4 * 3;
        int yPosTop = top + yPos;

        String category;
        String amount;
        String percentText;
        boolean hasOthers = false;

        // Write the categories and amounts
        double amountOthers = 0;
        double percentOthers = 0;

        for (int i = 0; i < totalElements; i++) {
            ModelCategory modelCategory = listModelCategory.get(i);
            double categoryAmount = modelCategory.getAmount();
            category = modelCategory.getCategory();

            percent = categoryAmount / totalAmount * 100f;
            amount = currency.format(modelCategory.getAmount());

            // Rows are drawn while their baseline is above the bottom margin, each taking
            // heightBox + 6 pixels; every later row is summed into a single others line.
            if ((yPosTop < (viewBottom - marginBottom))) {
                paintArc.setColor(chartColors.get(i));
                canvas.drawRect(left, top, right, bottom, paintArc);
                drawText(category, xPosCategory, yPosTop, colorText, Paint.Align.LEFT);
                drawText(amount, xPosAmount, yPosTop, colorText, Paint.Align.RIGHT);
                percentText = functions.percentDouble(percent);
                drawText(percentText, xPosPercent, yPosTop, colorText, Paint.Align.RIGHT);

                yPosTop += heightBox + 6;
                top += heightBox + 6;
                bottom += heightBox + 6;
            } else {
                amountOthers += modelCategory.getAmount();
                hasOthers = true;
                percentOthers += percent;
            }
        }

        // The others line goes at the next row position, without a color box, and its percent is
        // the sum of the skipped rows' percents.
        if(hasOthers) {
            // Write the categories and amounts
            amount = currency.format(amountOthers);

            drawText(functions.getstr(R.string.others), xPosCategory, yPosTop, colorText, Paint.Align.LEFT);
            drawText(amount, xPosAmount, yPosTop, colorText, Paint.Align.RIGHT);
            percentText = functions.percentDouble(percentOthers);
            drawText(percentText, xPosPercent, yPosTop, colorText, Paint.Align.RIGHT);
        }
    }

    /**
     * Configures the shared paintText on every call, so getTextWidth and getTextHeight measure
     * with whatever size and stretch it last received.
     */
    private void drawText(String text, int x, int y, int color, Paint.Align align) {
        paintText.setAntiAlias(true);
        paintText.setTextAlign(align);
        paintText.setTextSize(textSize);
        paintText.setTextScaleX(textScaleX);
        paintText.setStrokeWidth(0f);
        paintText.setColor(color);

        canvas.drawText(text, x, y, paintText);
    }

    // Graph title and app name
    private void drawTitle() {
        int x, y, widthTitle, widthApp, heightTitle, heightApp;

        // TITLE
        Rect bounds = new Rect();
        paintTitle.setFakeBoldText(true);
        paintTitle.setTextSize(textSizeTitle);
        paintTitle.setColor(colorTitle);
        float scaleX = 0.6f;
        paintTitle.setTextScaleX(scaleX);
        // Measuring after size and stretch are set gives the drawn width, used to center the title
        // on viewWidth.
        paintTitle.getTextBounds(titleGraph, 0, titleGraph.length(), bounds);
        heightTitle = bounds.height();
        widthTitle = bounds.width();
        x = (viewWidth / 2) - (widthTitle / 2);
        // Baseline one text height below the top edge, so the title sits just under it.
        y = viewTop + heightTitle;
        canvas.drawText(titleGraph, x, y, paintTitle);

        // Logo
        Drawable icon = getResources().getDrawable(R.drawable.icon_shopping_expenses);
        // The icon fills the square from 5 pixels to the title height in the top-left corner.
        icon.setBounds(5, 5, heightTitle,  heightTitle);
        icon.draw(canvas);

        // APP NAME
        String appName = functions.getstr(R.string.app_name);
        // The app name uses a third of the title size, stretched wider, centered under the title
        // with half its own height as gap.
        paintTitle.setTextSize(textSizeTitle / 3);
        paintTitle.setTextScaleX(1.2f);
        paintTitle.getTextBounds(appName, 0, appName.length(), bounds);
        heightApp = bounds.height();
        widthApp = bounds.width();

        x = (viewWidth / 2) - (widthApp / 2);
        y = viewTop + heightTitle + heightApp + (heightApp / 2);
        canvas.drawText(appName, x, y, paintTitle);
    }

    // Returns the price according to the passed index
    private double getAmount(int position) {
        return listModelCategory.get(position).getAmount();
    }

    /**
     * Returns the category name or formatted amount that measures widest with paintText, padded
     * with five zeros unless longer than 20 characters, so columns leave room; with no rows it
     * returns an empty string.
     */
    private String getElementWider(int column) {
        List<Integer> listValues = new ArrayList<>();
        String category;
        String amount;

        for (int i = 0; i < listModelCategory.size(); i++) {
            ModelCategory modelCategory = listModelCategory.get(i);

            if(column == CATEGORY) {
                category = modelCategory.getCategory();
                listValues.add(getTextWidth(category));
            } else if (column == AMOUNT) {
                amount = currency.format(modelCategory.getAmount());
                listValues.add(getTextWidth(amount));
            }
        }

        // indexOf finds the first index holding the maximum, so among equally wide rows the
        // earliest wins.
        int position = listValues.isEmpty() ? -1 : listValues.indexOf(Collections.max(listValues));
        String element = "";

        if (position > -1) {
            ModelCategory modelCategory = listModelCategory.get(position);
            if (column == CATEGORY) {
                element = modelCategory.getCategory();
            } else if (column == AMOUNT) {
                element = currency.format(modelCategory.getAmount());
            }

            element = element.length() > 20? element : element + "00000";
        }

        return element;
    }

    // Calculates the amount in degrees
    private float getGrade(int position, final double total) {
        // Uses the amount over the total of getTotal; e.g. amounts 30 and 10 give 270 and 90
        // degrees. A total of 0 yields NaN or infinite angles.
        return (float) (getAmount(position) / total * 360);
    }

    // Generates the list of colors for the chart elements
    private List<Integer> getListColors() {
        List<Integer> listColors = new ArrayList<>();

        // Palette stable
        listColors.add(Color.argb(255, 193, 37, 82));
        listColors.add(Color.argb(255, 255, 102, 0));
        listColors.add(Color.argb(255, 245, 199, 0));
        listColors.add(Color.argb(255, 106, 150, 31));
        listColors.add(Color.argb(255, 179, 100, 53));

        // Palettes with variations
        listColors.add(Color.argb(255, 192, 255, 140));   listColors.add(Color.argb(255, 255, 247, 140));   listColors.add(Color.argb(255, 255, 208, 140));   listColors.add(Color.argb(255, 140, 234, 255));   listColors.add(Color.argb(255, 255, 140, 157));
        listColors.add(Color.argb(255, 64, 89, 128));     listColors.add(Color.argb(255, 149, 165, 124));   listColors.add(Color.argb(255, 217, 184, 162));   listColors.add(Color.argb(255, 191, 134, 134));   listColors.add(Color.argb(255, 179, 48, 80));
        listColors.add(Color.argb(255, 217, 80, 138));    listColors.add(Color.argb(255, 254, 149, 7));     listColors.add(Color.argb(255, 254, 247, 120));   listColors.add(Color.argb(255, 106, 167, 134));   listColors.add(Color.argb(255, 53, 194, 209));
        listColors.add(Color.argb(255, 207, 248, 246));   listColors.add(Color.argb(255, 148, 212, 212));   listColors.add(Color.argb(255, 136, 180, 187));   listColors.add(Color.argb(255, 118, 174, 175));   listColors.add(Color.argb(255, 42, 109, 130));
        listColors.add(Color.argb(255, 255, 0, 0));       listColors.add(Color.argb(255, 168, 13, 13));     listColors.add(Color.argb(255, 173, 55, 16));     listColors.add(Color.argb(255, 201, 80, 0));      listColors.add(Color.argb(255, 255, 102, 0));
        listColors.add(Color.argb(255, 219, 151, 48));    listColors.add(Color.argb(255, 247, 247, 81));    listColors.add(Color.argb(255, 222, 222, 100));   listColors.add(Color.argb(255, 247, 247, 183));   listColors.add(Color.argb(255, 238, 252, 237));
        listColors.add(Color.argb(255, 144, 130, 120));   listColors.add(Color.argb(255, 122, 64, 118));    listColors.add(Color.argb(255, 95, 58, 116));     listColors.add(Color.argb(255, 28, 68, 97));      listColors.add(Color.argb(255, 19, 96, 138));
        listColors.add(Color.argb(255, 0, 125, 182));     listColors.add(Color.argb(255, 0, 147, 221));     listColors.add(Color.argb(255, 118, 175, 201));   listColors.add(Color.argb(255, 159, 200, 218));   listColors.add(Color.argb(255, 115, 190, 142));
        listColors.add(Color.argb(255, 74, 168, 94));     listColors.add(Color.argb(255, 0, 125, 65));      listColors.add(Color.argb(255, 6, 101, 58));      listColors.add(Color.argb(255, 255, 153, 255));

        // With 49 colors and 10 rows the start is a random index from 0 to 38, so 10 consecutive
        // colors never run past the end; at 49 or more rows the start is 0, and any row beyond the
        // palette reuses the first color.
        int colorPosition = getRandomNumber(listColors.size(), totalElements);
        List<Integer> result = new ArrayList<>();

        for (int i = 0; i < totalElements; i++) {
            if (i >= listColors.size()) {
                result.add(listColors.get(0));
                colorPosition = 0;
            } else {
                result.add(listColors.get(colorPosition));
                colorPosition++;
            }
        }
        return result;
    }

    // Take only the categories of 1 specific type
    private List<ModelCategory> getListModelCategories(String type, List<EntityCategory> listEntityCategories, List<EntityMovement> listEntityMovement) {
        // Builds one row per kept category with at least one matching movement, holding the summed
        // amount and movement count; categories without movements are left out.
        List<ModelCategory> listModelCategory = new ArrayList<>();
        String category;

        // Take only active categories
        List<EntityCategory> list = listEntityCategories.stream().filter(c -> isNotDeleted(c)).collect(Collectors.toList());

        // Filter the categories to get only of 1 specific type
        List<EntityCategory> filteredCategories = !type.equals("+-")
                ? list.stream().filter(c -> hasSign(type, c)).collect(Collectors.toList())
                : list;

        // For each category filter the movements and get the total
        for (EntityCategory entityCategory : filteredCategories) {
            category = entityCategory.getCategoryName();

            // Filters movements of the corresponding category
            List<EntityMovement> filteredMovements = listEntityMovement.stream().filter(m -> belongsToCategory(entityCategory, m)).collect(Collectors.toList());

            // Get the total
            double accountAmount = filteredMovements.stream().mapToDouble(EntityMovement::getAmount).sum();

            if (filteredMovements.size() > 0) {
                listModelCategory.add(new ModelCategory(category, accountAmount, filteredMovements.size(), entityCategory.getSign(), entityCategory.getPkCategory()));
            }
        }

        return listModelCategory;
    }

    // Get the current report elements
    private List<ModelCategory> getListReport(int reProject, String currentExpenses) {
        // Only movements are restricted to the project here; all categories are loaded and
        // filtered afterwards.
        List<EntityMovement> listMovements = room.DaoMovement().getList(reProject);
        List<EntityCategory> listCategories = room.DaoCategory().getAll();

        return getListModelCategories(currentExpenses, listCategories, listMovements);
    }

    /**
     * Returns a value from 0 up to max - min - 1, used as the palette start so that min
     * consecutive colors fit below max.
     */
    private int getRandomNumber(int max, int min) {
        Random random = new Random();
        int res = 0;

        try {
            res = random.nextInt(max - min);
        } catch (IllegalArgumentException ignored) {}      // Thrown when min is not below max

        return res;
    }

    // Get the text height
    private int getTextHeight() {
        // Measures the digit 0 with paintText's current settings, plus 3 pixels of padding.
        Rect rect = new Rect();
        paintText.getTextBounds("0", 0, 1, rect);
        return rect.height() + 3;
    }

    // Get the text width
    private int getTextWidth(String text) {
        Rect rect = new Rect();
        paintText.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    // Get the total by type * category
    private double getTotal() {
        // This sum is the divisor for both slice angles and legend percentages.
        double total = 0;

        for (int i = 0; i < totalElements; i++) {
            ModelCategory modelCategory = listModelCategory.get(i);
            total += modelCategory.getAmount();
        }
        return total;
    }

    /** Stream filters, predicates */

    public static boolean isNotDeleted(EntityCategory c) {
        // Static predicates used by the streams in getListModelCategories.
        return c.getDeleted() == 0;
    }

    public static boolean hasSign(String type, EntityCategory c) {
        return c.getSign().equals(type);
    }

    public static boolean belongsToCategory(EntityCategory category, EntityMovement movement) {
        // A movement counts only when its category key matches and its local deleted flag is 0.
        return movement.getFkCategory() == category.getPkCategory() && movement.getLocalDeleted() == 0;
    }

    /** Getters setters */

    private void setColors(int textColor, final int background){
        // Text and title share one color; the background also colors slice borders and the center
        // hole.
        this.colorText = textColor;
        this.colorTitle = textColor;
        this.background = background;
    }

    // Apply scale and define corners
    private void updateScreenMetrics() {
        // Undone by the restore at the end of onDraw, so scale and translation apply to one frame
        // only.
        canvas.save();

        // 1st - canvas.scale (top, left)
        // 2nd - canvas.translate - like getBoundingClientRect (left, top)

        canvas.scale(scaleFactor, scaleFactor);   // Scale from the upper left corner

        // Dimensions - Take the center as reference point
        if ((translateX * -1) < 0) {
            // Panning is limited to what the zoom reveals: translateX stays between (1 -
            // scaleFactor) * viewWidth and 0, e.g. -1000 to 0 at scale 2 with width 1000; at scale
            // 1 both limits are 0.
            translateX = 0;
        } else if ((translateX * -1) > (scaleFactor - 1) * viewWidth) {
            translateX = (1 - scaleFactor) * viewWidth;
        }

        if ((translateY * -1) < 0) {
            translateY = 0;
        } else if ((translateY * -1) > (scaleFactor - 1) * viewHeight) {
            translateY = (1 - scaleFactor) * viewHeight;
        }

        // Dividing by scaleFactor converts screen pixels to scaled canvas units: -1000 at scale 2
        // moves 500 units, which is 1000 pixels on screen, showing the right half.
        canvas.translate(translateX / scaleFactor, translateY / scaleFactor);   // Drag view from the center to each side

        // Main
        int right = this.getRight();
        // getBottom is the view's bottom edge in its parent's coordinates; it is stored in the
        // viewBottom field below.
        int viewBottom = this.getBottom();
        String amount = currency.format(0.0);
        // Drawn off-screen so paintText is set up before measuring
        drawText(amount, right + 100, viewBottom + 100, Color.BLACK, Paint.Align.LEFT);

        // The left margin is the width of a formatted zero plus 20 pixels.
        marginLeft = getTextWidth(currency.format(0.0)) + 20;

        top = viewTop + marginTop;
        bottom = viewBottom - marginBottom;
        this.viewBottom = viewBottom;
        // Filled first, so the title and chart are drawn over the background.
        canvas.drawColor(background);
    }


    /** Listeners or observers */

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {}

        @Override public boolean onScale(ScaleGestureDetector detector) {
            // The factor multiplies across events: two successive 1.5 steps give 2.25.
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(1.0f, Math.min(scaleFactor, 5.0f));   // Don't let the object get too small or too large.

            return true;
        }
    }

    /** Draw */

    @Override
    public void onDraw(Canvas canvas) {
        // The helpers draw on this field, so it is set before they run.
        this.canvas = canvas;

        // Must run first: it saves the canvas, fixes the margins and pie bounds, and configures
        // paintText for measuring.
        updateScreenMetrics();
        drawTitle();
        drawChartPie();
        canvas.restore();
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Replaces the display size read in the constructor with the view's actual size.
        this.viewWidth = width;
        this.viewHeight = height;
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        // Masking drops the pointer index bits, so the pointer cases match whichever finger is
        // involved.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                // Storing the touch minus the saved offset lets ACTION_MOVE compute the total
                // offset directly: saved -200, down at 500 gives startX 700, and moving to 600
                // gives translateX -100.
                startX = event.getX() - previousTranslateX;
                startY = event.getY() - previousTranslateY;
                x1 = event.getX(); y1 = event.getY();
                startTime = Calendar.getInstance().getTimeInMillis();  // Swipe start time
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                break;
            case MotionEvent.ACTION_UP:
                mode = NONE;
                dragged = false;
                // Saved so the next ACTION_DOWN continues from this offset.
                previousTranslateX = translateX;
                previousTranslateY = translateY;

                // Swipe action
                float x2, y2, deltaX, deltaY;
                x2 = event.getX(); y2 = event.getY();
                deltaX = Math.abs(x2 - x1);
                deltaY = Math.abs(y2 - y1);
                long endTime = Calendar.getInstance().getTimeInMillis();
                long duration = endTime - startTime;

                // Swipes count only at zoom 1, where dragging can't pan; e.g. 150 pixels sideways
                // over 300 milliseconds counts as a horizontal swipe.
                if (scaleFactor == 1 && (deltaX > SWIPE_DISTANCE || deltaY > SWIPE_DISTANCE) && duration > SWIPE_DURATION) {
                    if (deltaX > deltaY) {
                        // chartColor cycles 0 to 4, and colors are picked again from a new random
                        // start.
                        if(chartColor >= 4) {
                            chartColor = 0;
                        } else {
                            chartColor++;
                        }
                        chartColors = getListColors();
                    } else {
                        // chartBackground cycles 0 to 3.
                        if(chartBackground >= 3) {
                            chartBackground = 0;
                        } else {
                            chartBackground++;
                        }
                        changeBackground();
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = DRAG;
                previousTranslateX = translateX;
                previousTranslateY = translateY;
                break;
            case MotionEvent.ACTION_MOVE:
                translateX = event.getX() - startX;
                translateY = event.getY() - startY;
                // startX + previousTranslateX equals the down position, so this is the distance
                // from where the finger went down; any movement marks the gesture as dragged.
                double distance = Math.sqrt(Math.pow(event.getX() - (startX + previousTranslateX), 2) + Math.pow(event.getY() - (startY + previousTranslateY), 2));
                if (distance > 0) dragged = true;
                break;
        }
        // Let the ScaleGestureDetector inspect the event
        gestureDetector.onTouchEvent(event);
        // Redraw only while zooming, or while dragging a zoomed view; at zoom 1 the clamp keeps
        // the translation at 0, so a redraw would change nothing.
        if (((mode == DRAG && scaleFactor != 1f && dragged) || mode == ZOOM)) invalidate();

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
