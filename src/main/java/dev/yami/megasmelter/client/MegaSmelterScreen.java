/*
 * Draws the smelter's container screen and, for tiers with a storage browser, a side panel that
 * lists nearby storages and a paged grid of the selected storage's slots. All displayed data lives
 * in the screen handler, which the client packet receivers fill. This screen reads that data while
 * rendering and sends requests through StorageClientNetwork when a button, click or scroll asks
 * for a change. The selection is kept as a StorageTarget rather than a list index, and
 * selectedEntry finds the matching entry again on each use, so a refreshed list cannot point the
 * selection at the wrong row.
 */
package dev.yami.megasmelter.client;

import dev.yami.megasmelter.MegaSmelter;
import dev.yami.megasmelter.block.MegaSmelterBlockEntity;
import dev.yami.megasmelter.screen.MegaSmelterScreenHandler;
import dev.yami.megasmelter.storage.StorageContents;
import dev.yami.megasmelter.storage.StorageEntry;
import dev.yami.megasmelter.storage.StorageTarget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_465;

import org.jetbrains.annotations.Nullable;

public class MegaSmelterScreen extends class_465<MegaSmelterScreenHandler> {
    private static final class_2960 WITH_FUEL = MegaSmelter.id("textures/gui/mega_smelter.png");
    private static final class_2960 NO_FUEL = MegaSmelter.id("textures/gui/mega_smelter_fuelless.png");
    private static final class_2960 VANILLA_FURNACE = new class_2960("textures/gui/container/furnace.png");
    private static final int CORE_WIDTH = 176;
    private static final int CORE_HEIGHT = 216;
    private static final int PANEL_X = 180;
    private static final int PANEL_WIDTH = 172;
    private static final int BROWSER_WIDTH = 352;
    private static final int LIST_X = 184;
    private static final int LIST_Y = 40;
    private static final int LIST_WIDTH = 164;
    private static final int LIST_ROW_HEIGHT = 20;
    private static final int LIST_ROWS = 4;
    private static final int ROLES_Y = 121;
    private static final int CONTENT_Y = 154;
    private static final int CONTENT_COLUMNS = 8;
    private static final int CONTENT_CELL = 18;
    /**
     * These are the suffixes for successive powers of 1000 used by compactCount, from thousands at
     * index 0 up to the sixth power of 1000 at index 5. Larger values stay on the last suffix.
     */
    private static final String[] COUNT_SUFFIXES = {"k", "M", "B", "T", "Q", "Qi"};

    /**
     * Index of the first visible list row. It is clamped again on every draw because a server
     * refresh can shrink the list.
     */
    private int listOffset;
    /**
     * The storage chosen by clicking a row, stored by target so it survives reordering. It stays
     * null until the first click.
     */
    private @Nullable StorageTarget selectedStorage;
    /**
     * The role buttons are only created for browser tiers and stay null otherwise, which
     * updateRoleButtons checks for.
     */
    private @Nullable class_4185 sourceButton;
    private @Nullable class_4185 receiverButton;

    public MegaSmelterScreen(MegaSmelterScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // Browser tiers get the wider 352-pixel window to fit the side panel; other tiers use the
        // 176-pixel core.
        this.field_2792 = handler.tier().hasStorageBrowser() ? BROWSER_WIDTH : CORE_WIDTH;
        this.field_2779 = CORE_HEIGHT;
        // The player inventory label sits 94 pixels above the bottom edge, at y = 216 - 94 = 122.
        this.field_25270 = this.field_2779 - 94;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // The title is centred over the 176-pixel core only, not the full browser width, so it
        // stays above the smelter slots.
        this.field_25267 = (CORE_WIDTH - this.field_22793.method_27525(this.field_22785)) / 2;
        if (!this.field_2797.tier().hasStorageBrowser()) return;

        // The radius buttons step by 8 blocks. The radius label drawn between them, at LIST_X +
        // 40, comes from drawStoragePanel.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("\u2212"), button -> changeRadius(-8))
                .method_46434(this.field_2776 + LIST_X, this.field_2800 + LIST_Y - 20, 18, 16)
                .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("+"), button -> changeRadius(8))
                .method_46434(this.field_2776 + LIST_X + 62, this.field_2800 + LIST_Y - 20, 18, 16)
                .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.megasmelter.refresh"),
                button -> StorageClientNetwork.refresh(this.field_2797.field_7763))
                .method_46434(this.field_2776 + LIST_X + 85, this.field_2800 + LIST_Y - 20, 79, 16)
                .method_46431());

        this.sourceButton = this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.megasmelter.source"),
                button -> toggleSource())
                .method_46434(this.field_2776 + LIST_X, this.field_2800 + ROLES_Y, 80, 18)
                .method_46431());
        this.receiverButton = this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.megasmelter.receiver"),
                button -> toggleReceiver())
                .method_46434(this.field_2776 + LIST_X + 84, this.field_2800 + ROLES_Y, 80, 18)
                .method_46431());
        // This sets the initial button state; both role buttons start disabled because nothing is
        // selected yet.
        updateRoleButtons();
        // Asks the server for the storage list as soon as the browser opens.
        StorageClientNetwork.refresh(this.field_2797.field_7763);
    }

    private void changeRadius(int delta) {
        // The new radius is clamped to the block entity's range before sending, so a press at the
        // limit sends the limit again. The screen never changes its own radius; the shown value
        // comes from the handler once the server syncs it.
        int radius = class_3532.method_15340(this.field_2797.storageRadius() + delta,
                MegaSmelterBlockEntity.MIN_STORAGE_RADIUS, MegaSmelterBlockEntity.MAX_STORAGE_RADIUS);
        StorageClientNetwork.setRadius(this.field_2797.field_7763, radius);
    }

    private void toggleSource() {
        StorageEntry selected = selectedEntry();
        if (selected != null) {
            // Sends the opposite of the entry's current flag. The local entry is not changed here,
            // so the button label flips only when a new list arrives from the server.
            StorageClientNetwork.setSource(this.field_2797.field_7763, selected.target(), !selected.source());
        }
    }

    private void toggleReceiver() {
        StorageEntry selected = selectedEntry();
        if (selected != null) {
            StorageClientNetwork.setReceiver(this.field_2797.field_7763, selected.target(), !selected.receiver());
        }
    }

    /**
     * Called every frame from render, so the labels follow role changes synced from the server,
     * not just clicks.
     */
    private void updateRoleButtons() {
        if (this.sourceButton == null || this.receiverButton == null) return;
        StorageEntry selected = selectedEntry();
        this.sourceButton.field_22763 = selected != null;
        this.receiverButton.field_22763 = selected != null;
        this.sourceButton.method_25355(class_2561.method_43471(selected != null && selected.source()
                ? "gui.megasmelter.source_on" : "gui.megasmelter.source"));
        this.receiverButton.method_25355(class_2561.method_43471(selected != null && selected.receiver()
                ? "gui.megasmelter.receiver_on" : "gui.megasmelter.receiver"));
    }

    /**
     * Searches linearly by target equality. It returns null when the selected storage is missing
     * from the latest list, which disables the role buttons and shows the selection prompt.
     */
    private @Nullable StorageEntry selectedEntry() {
        if (this.selectedStorage == null) return null;
        for (StorageEntry entry : this.field_2797.storageEntries()) {
            if (entry.target().equals(this.selectedStorage)) return entry;
        }
        return null;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Drawing order matters here: the background first, then super's slots and widgets, then
        // item tooltips, and the storage tooltip last so it sits on top.
        this.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
        this.method_2380(context, mouseX, mouseY);
        if (this.field_2797.tier().hasStorageBrowser()) {
            updateRoleButtons();
            drawStorageTooltip(context, mouseX, mouseY);
        }
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        int left = this.field_2776;
        int top = this.field_2800;
        class_2960 background = this.field_2797.tier().needsFuel() ? WITH_FUEL : NO_FUEL;
        context.method_25302(background, left, top, 0, 0, CORE_WIDTH, CORE_HEIGHT);

        // The flame is cropped from the top. A fuelProgress of 12 draws 13 rows starting at v=0,
        // while 0 draws the single bottom row at v=12.
        if (this.field_2797.tier().needsFuel() && this.field_2797.burning()) {
            int flame = this.field_2797.fuelProgress();
            context.method_25302(VANILLA_FURNACE, left + MegaSmelterScreenHandler.FLAME_X,
                    top + MegaSmelterScreenHandler.FLAME_Y + 12 - flame, 176, 12 - flame, 14, flame + 1);
        }
        for (int lane = 0; lane < MegaSmelterBlockEntity.LANES; lane++) {
            // Each lane's arrow grows rightwards with width arrow + 1. A lane with zero progress
            // draws no arrow at all.
            int arrow = this.field_2797.cookProgress(lane);
            if (arrow > 0) {
                context.method_25302(VANILLA_FURNACE, left + MegaSmelterScreenHandler.ARROW_X,
                        top + MegaSmelterScreenHandler.rowY(lane), 176, 14, arrow + 1, 16);
            }
        }
        if (this.field_2797.tier().hasStorageBrowser()) drawStoragePanel(context, mouseX, mouseY);
    }

    private void drawStoragePanel(class_332 context, int mouseX, int mouseY) {
        int panelLeft = this.field_2776 + PANEL_X;
        int panelTop = this.field_2800 + 4;
        // The panel is inset by 4 pixels at the top and bottom, giving a height of 216 - 8 = 208.
        context.method_25294(panelLeft, panelTop, panelLeft + PANEL_WIDTH, panelTop + CORE_HEIGHT - 8, 0xE817130F);
        context.method_49601(panelLeft, panelTop, PANEL_WIDTH, CORE_HEIGHT - 8, 0xFF6B5A46);
        context.method_27534(this.field_22793, class_2561.method_43471("gui.megasmelter.storages"),
                panelLeft + PANEL_WIDTH / 2, this.field_2800 + 8, 0xFFE7D8BC);
        context.method_27534(this.field_22793,
                class_2561.method_43469("gui.megasmelter.radius", this.field_2797.storageRadius()),
                this.field_2776 + LIST_X + 40, this.field_2800 + LIST_Y - 16, 0xFFD8C8AE);

        drawStorageList(context, mouseX, mouseY);
        drawStorageContents(context);
    }

    private void drawStorageList(class_332 context, int mouseX, int mouseY) {
        List<StorageEntry> entries = this.field_2797.storageEntries();
        // The clamp keeps the last page full. With 10 entries the maximum offset is 6, which shows
        // entries 6 to 9; with 4 or fewer entries the offset is 0.
        this.listOffset = class_3532.method_15340(this.listOffset, 0, Math.max(0, entries.size() - LIST_ROWS));
        if (entries.isEmpty()) {
            context.method_27534(this.field_22793, class_2561.method_43471("gui.megasmelter.none_found"),
                    this.field_2776 + LIST_X + LIST_WIDTH / 2, this.field_2800 + LIST_Y + 31, 0xFF9F9587);
            return;
        }

        for (int row = 0; row < LIST_ROWS; row++) {
            int index = this.listOffset + row;
            if (index >= entries.size()) break;
            StorageEntry entry = entries.get(index);
            int rowX = this.field_2776 + LIST_X;
            int rowY = this.field_2800 + LIST_Y + row * LIST_ROW_HEIGHT;
            boolean selected = entry.target().equals(this.selectedStorage);
            // Rows are drawn and hit-tested 19 pixels tall, which leaves a one-pixel gap between
            // rows.
            boolean hovered = inside(mouseX, mouseY, rowX, rowY, LIST_WIDTH, LIST_ROW_HEIGHT - 1);
            // The selected colour takes priority over the hover colour.
            context.method_25294(rowX, rowY, rowX + LIST_WIDTH, rowY + LIST_ROW_HEIGHT - 1,
                    selected ? 0xFF58432D : hovered ? 0xFF3E3226 : 0xFF282119);
            context.method_49601(rowX, rowY, LIST_WIDTH, LIST_ROW_HEIGHT - 1,
                    selected ? 0xFFE1A64A : 0xFF514436);
            context.method_51427(entry.icon(), rowX + 2, rowY + 1);

            String name = this.field_22793.method_27523(entry.name(), 122);
            context.method_51433(this.field_22793, name, rowX + 21, rowY + 2, 0xFFE8E0D2, false);
            // The detail line reads, for example, "12m · 27 · SR" for a storage 12.4 blocks away
            // with 27 slots that is both a source and a receiver. The text turns green when either
            // role is set.
            String roles = (entry.source() ? "S" : "") + (entry.receiver() ? "R" : "");
            String detail = Math.round(entry.distance()) + "m · " + entry.slots()
                    + (roles.isEmpty() ? "" : " · " + roles);
            context.method_51433(this.field_22793, this.field_22793.method_27523(detail, 140),
                    rowX + 21, rowY + 11, roles.isEmpty() ? 0xFF9F9587 : 0xFF7EDC83, false);
        }
    }

    private void drawStorageContents(class_332 context) {
        StorageEntry selected = selectedEntry();
        StorageContents contents = this.field_2797.storageContents();
        int headerY = this.field_2800 + CONTENT_Y - 11;
        if (selected == null) {
            context.method_27534(this.field_22793, class_2561.method_43471("gui.megasmelter.select_storage"),
                    this.field_2776 + LIST_X + LIST_WIDTH / 2, headerY, 0xFF9F9587);
            return;
        }

        String header = selected.name();
        if (contents != null && contents.target().equals(selected.target())) {
            // Rounds totalSlots up to whole pages, with at least one page for an empty storage.
            // The page number is one-based and derived from pageOffset.
            int pages = Math.max(1,
                    (contents.totalSlots() + StorageContents.PAGE_SIZE - 1) / StorageContents.PAGE_SIZE);
            int page = contents.pageOffset() / StorageContents.PAGE_SIZE + 1;
            header += "  " + page + "/" + pages;
        }
        context.method_25303(this.field_22793, this.field_22793.method_27523(header, LIST_WIDTH),
                this.field_2776 + LIST_X, headerY, 0xFFE7D8BC);

        // Every cell of a page is drawn so the grid keeps its shape. Items are drawn only when the
        // contents belong to the selected target and the cell index is within the received slots.
        for (int slot = 0; slot < StorageContents.PAGE_SIZE; slot++) {
            int cellX = this.field_2776 + LIST_X + (slot % CONTENT_COLUMNS) * CONTENT_CELL;
            int cellY = this.field_2800 + CONTENT_Y + (slot / CONTENT_COLUMNS) * CONTENT_CELL;
            context.method_25294(cellX, cellY, cellX + CONTENT_CELL, cellY + CONTENT_CELL, 0xFF211B15);
            context.method_49601(cellX, cellY, CONTENT_CELL, CONTENT_CELL, 0xFF625240);
            if (contents == null || !contents.target().equals(selected.target()) || slot >= contents.slots().size()) continue;

            StorageContents.SlotSnapshot snapshot = contents.slots().get(slot);
            class_1799 stack = displayStack(snapshot);
            if (stack.method_7960()) continue;
            context.method_51427(stack, cellX + 1, cellY + 1);
            // The count is drawn as compact text because snapshot counts are longs that can go far
            // past normal stack sizes.
            context.method_51432(this.field_22793, stack, cellX + 1, cellY + 1, compactCount(snapshot.count()));
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0 && this.field_2797.tier().hasStorageBrowser()
                && inside(mouseX, mouseY, this.field_2776 + LIST_X, this.field_2800 + LIST_Y, LIST_WIDTH, LIST_ROWS * LIST_ROW_HEIGHT)) {
            // The row is the pixel offset divided by 20. A click on an empty row below the last
            // entry fails the index check and falls through to super.
            int row = (int) (mouseY - (this.field_2800 + LIST_Y)) / LIST_ROW_HEIGHT;
            int index = this.listOffset + row;
            if (index >= 0 && index < this.field_2797.storageEntries().size()) {
                StorageEntry entry = this.field_2797.storageEntries().get(index);
                this.selectedStorage = entry.target();
                // Selecting a storage always requests its first page. The old storage's contents
                // stay in the handler but are hidden, because their target no longer matches.
                StorageClientNetwork.requestContents(this.field_2797.field_7763, entry.target(), 0);
                updateRoleButtons();
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        if (!this.field_2797.tier().hasStorageBrowser()) return super.method_25401(mouseX, mouseY, amount);
        if (inside(mouseX, mouseY, this.field_2776 + LIST_X, this.field_2800 + LIST_Y, LIST_WIDTH, LIST_ROWS * LIST_ROW_HEIGHT)) {
            int maximum = Math.max(0, this.field_2797.storageEntries().size() - LIST_ROWS);
            // Scrolling down (negative amount) moves the list forward by one row, clamped to the
            // same maximum used when drawing.
            this.listOffset = class_3532.method_15340(this.listOffset + (amount < 0 ? 1 : -1), 0, maximum);
            return true;
        }
        // The contents scroll area is 8 × 3 cells, which is 144 × 54 pixels.
        if (inside(mouseX, mouseY, this.field_2776 + LIST_X, this.field_2800 + CONTENT_Y, CONTENT_COLUMNS * CONTENT_CELL, 3 * CONTENT_CELL)) {
            StorageEntry selected = selectedEntry();
            StorageContents contents = this.field_2797.storageContents();
            if (selected != null && contents != null && contents.target().equals(selected.target())) {
                int offset = contents.pageOffset()
                        + (amount < 0 ? StorageContents.PAGE_SIZE : -StorageContents.PAGE_SIZE);
                // The upper bound is the start of the last page, (totalSlots - 1) / PAGE_SIZE *
                // PAGE_SIZE, and it is 0 when totalSlots is 0. A request is sent even when the
                // clamp leaves the offset unchanged.
                offset = class_3532.method_15340(offset, 0,
                        Math.max(0, contents.totalSlots() - 1) / StorageContents.PAGE_SIZE * StorageContents.PAGE_SIZE);
                StorageClientNetwork.requestContents(this.field_2797.field_7763, selected.target(), offset);
            }
            // A scroll over the grid is consumed even when there is nothing to request.
            return true;
        }
        return super.method_25401(mouseX, mouseY, amount);
    }

    private void drawStorageTooltip(class_332 context, int mouseX, int mouseY) {
        if (inside(mouseX, mouseY, this.field_2776 + LIST_X, this.field_2800 + LIST_Y, LIST_WIDTH, LIST_ROWS * LIST_ROW_HEIGHT)) {
            int row = (mouseY - (this.field_2800 + LIST_Y)) / LIST_ROW_HEIGHT;
            int index = this.listOffset + row;
            if (index >= 0 && index < this.field_2797.storageEntries().size()) {
                StorageEntry entry = this.field_2797.storageEntries().get(index);
                List<class_2561> tooltip = List.of(
                        class_2561.method_43470(entry.name()),
                        class_2561.method_43469("gui.megasmelter.storage_position",
                                entry.pos().method_10263(), entry.pos().method_10264(), entry.pos().method_10260()),
                        class_2561.method_43469("gui.megasmelter.storage_stats",
                                Math.round(entry.distance()), entry.slots()));
                context.method_51434(this.field_22793, tooltip, mouseX, mouseY);
            }
            return;
        }

        StorageContents contents = this.field_2797.storageContents();
        StorageEntry selected = selectedEntry();
        if (contents == null || selected == null || !contents.target().equals(selected.target())
                || !inside(mouseX, mouseY, this.field_2776 + LIST_X, this.field_2800 + CONTENT_Y, CONTENT_COLUMNS * CONTENT_CELL, 3 * CONTENT_CELL)) {
            return;
        }
        // Maps the mouse to an 18-pixel cell and then to index = row * 8 + column. The tooltip
        // reports the absolute slot, pageOffset + index.
        int column = (mouseX - (this.field_2776 + LIST_X)) / CONTENT_CELL;
        int row = (mouseY - (this.field_2800 + CONTENT_Y)) / CONTENT_CELL;
        int index = row * CONTENT_COLUMNS + column;
        if (index < 0 || index >= contents.slots().size()) return;
        StorageContents.SlotSnapshot snapshot = contents.slots().get(index);
        class_1799 stack = displayStack(snapshot);
        if (stack.method_7960()) return;
        List<class_2561> tooltip = new ArrayList<>(method_51454(stack));
        tooltip.add(class_2561.method_43469("gui.megasmelter.exact_count", snapshot.count(),
                contents.pageOffset() + index));
        context.method_51434(this.field_22793, tooltip, mouseX, mouseY);
    }

    /**
     * Sets the icon's count to 1 so the item renderer adds no count of its own; the real count
     * comes from compactCount or the tooltip.
     */
    private static class_1799 displayStack(StorageContents.SlotSnapshot snapshot) {
        class_1799 stack = snapshot.icon();
        if (!stack.method_7960()) stack.method_7939(1);
        return stack;
    }

    /**
     * Worked examples: 999 gives "999". 1_500 keeps scale 1000 with whole 1 and tenths 500/100 =
     * 5, giving "1.5k". 12_345 gives "12k", since a whole part of 10 or more drops the decimal.
     * 2_000_000 loops once to scale 10^6 with tenths 0, giving "2M".
     */
    private static String compactCount(long count) {
        if (count < 1_000) return Long.toString(count);
        long scale = 1_000;
        int index = 0;
        // The loop stops at the last suffix, so the scale never goes above 10^18 and stays within
        // the range of a long.
        while (index < COUNT_SUFFIXES.length - 1 && count / scale >= 1_000) {
            scale *= 1_000;
            index++;
        }
        long whole = count / scale;
        if (whole >= 10) return whole + COUNT_SUFFIXES[index];
        long tenths = (count % scale) / (scale / 10);
        return tenths == 0 ? whole + COUNT_SUFFIXES[index] : whole + "." + tenths + COUNT_SUFFIXES[index];
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // The right and bottom edges are excluded, so a row computed from a 4 × 20-pixel area
        // always falls between 0 and 3.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
