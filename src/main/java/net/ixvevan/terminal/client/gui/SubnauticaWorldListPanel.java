/*
 * Shows a scrollable panel of saved worlds. Summaries are loaded asynchronously from the client's
 * storage and sorted newest first, and each world's icon.png is registered as a texture keyed by
 * its folder name. render then draws a create button, the visible rows and a scrollbar.
 * mouseClicked and mouseScrolled recompute the same geometry as render (create button at y + 28,
 * list from y + 56, 44-pixel rows), so a layout change must be made in all three. A click on a
 * row's ✕ opens a confirmation that deletes the folder and reloads the list, while a click
 * elsewhere on the row selects it and passes its folder name on.
 */
package net.ixvevan.terminal.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixvevan.terminal.TerminalMod;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_32;
import net.minecraft.class_332;
import net.minecraft.class_34;
import net.minecraft.class_410;
import net.minecraft.class_437;
import net.minecraft.class_525;

public class SubnauticaWorldListPanel {
	private final class_310 client;
	private final class_437 parent;
	private int x, y, width, height;

	/**
	 * Filled by the async callback; scrollOffset and selectedIndex are positions in this sorted
	 * order.
	 */
	private List<class_34> summaries = new ArrayList<>();
	/**
	 * Keys are world folder names from method_248, the same names used to build each icon path.
	 */
	private Map<String, class_2960> iconTextures = new HashMap<>();
	/**
	 * Index of the first visible row, kept within 0 to size minus visible rows by render and
	 * mouseScrolled.
	 */
	private int scrollOffset = 0;
	/**
	 * -1 means nothing is selected; it is reset after a deletion because the indices shift.
	 */
	private int selectedIndex = -1;

	/**
	 * Row pitch: each row is drawn 42 pixels tall, which leaves a 2-pixel gap.
	 */
	private static final int ITEM_HEIGHT = 44;
	private static final int ICON_SIZE = 32;

	public SubnauticaWorldListPanel(class_310 client, class_437 parent, int x, int y, int width, int height) {
		this.client = client;
		this.parent = parent;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// The list stays empty until the async result arrives, so early frames show the no-saves
		// message.
		loadWorlds();
	}

	private void loadWorlds() {
		// Clearing first means the panel shows as empty until the reload callback runs.
		iconTextures.clear();
		summaries.clear();

		try {
			class_32 storage = client.method_1586();
			// The client is passed as the executor, so the callback, including texture
			// registration, runs through it rather than on the loading thread.
			storage.method_43417(storage.method_235()).thenAcceptAsync(loadedSummaries -> {
				// Cleared again so the loaded results replace whatever the list holds when the
				// callback runs.
				summaries.clear();
				summaries.addAll(loadedSummaries);
				// Most recently played first
				summaries.sort((a, b) -> Long.compare(b.method_249(), a.method_249()));
				// Icons are loaded only after sorting, and only for the summaries just received.
				loadIcons();
			}, client);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadIcons() {
		// A missing icon file is skipped, and a read or decode failure is silently ignored; either
		// way the row falls back to the "?" placeholder.
		Path savesDir = client.field_1697.toPath().resolve("saves");
		for (class_34 summary : summaries) {
			String name = summary.method_248();
			Path iconPath = savesDir.resolve(name).resolve("icon.png");
			if (Files.exists(iconPath)) {
				try (InputStream is = Files.newInputStream(iconPath)) {
					class_1011 image = class_1011.method_4309(is);
					class_1043 texture = new class_1043(image);
					// The texture id is "world_icon_" followed by the absolute hash of the folder
					// name.
					String texId = "world_icon_" + Math.abs(name.hashCode());
					class_2960 id = client.method_1531().method_4617(texId, texture);
					iconTextures.put(name, id);
				} catch (Exception ignored) {
				}
			}
		}
	}

	public void render(class_332 context, int mouseX, int mouseY, float delta) {
		context.method_25294(x, y, x + width, y + height, 0xCC0A1A2A);
		context.method_49601(x, y, width, height, 0xFF00D8FF);

		context.method_25300(client.field_1772,
			class_2561.method_43471("menu.fnaf_terminal.saves").getString(),
			x + width / 2, y + 10, 0x0000FFFF);

		context.method_25294(x + 20, y + 22, x + width - 20, y + 23, 0x8800D8FF);

		// These numbers must match the hit test in mouseClicked.
		int createW = 140, createH = 22;
		int createX = x + (width - createW) / 2;
		int createY = y + 28;
		boolean createHovered = isHovered(mouseX, mouseY, createX, createY, createW, createH);
		renderButton(context, createX, createY, createW, createH,
			class_2561.method_43471("menu.fnaf_terminal.create_world_btn").getString(), createHovered);

		int listY = y + 56;
		int listHeight = height - 60;
		// For example, height 300 gives listHeight 240 and 240 / 44 = 5 visible rows; with 12
		// worlds maxScroll is 7. At least one row is counted even when the panel is shorter than a
		// row.
		int visibleItems = Math.max(1, listHeight / ITEM_HEIGHT);
		int maxScroll = Math.max(0, summaries.size() - visibleItems);
		// Re-clamped here because the list can shrink after a reload or a deletion.
		scrollOffset = Math.min(scrollOffset, maxScroll);

		if (summaries.isEmpty()) {
			context.method_25300(client.field_1772,
				class_2561.method_43471("menu.fnaf_terminal.no_saves").getString(),
				x + width / 2, listY + listHeight / 2 - 4, 0x888888);
			context.method_25300(client.field_1772,
				class_2561.method_43471("menu.fnaf_terminal.create_world_hint").getString(),
				x + width / 2, listY + listHeight / 2 + 8, 0x666666);
		} else {
			for (int i = scrollOffset; i < Math.min(summaries.size(), scrollOffset + visibleItems); i++) {
				class_34 summary = summaries.get(i);
				int itemY = listY + (i - scrollOffset) * ITEM_HEIGHT;
				renderItem(context, summary, itemY, mouseX, mouseY, i);
			}

			if (summaries.size() > visibleItems) {
				int sbX = x + width - 8;
				int sbY = listY + 2;
				int sbH = listHeight - 4;
				// The thumb is proportional but at least 16 pixels: with sbH 236 and 5 of 12 rows
				// it is 98. At offset 7 it sits 138 pixels down. maxScroll is above 0 here because
				// size exceeds visibleItems, so the division is defined.
				int thumbH = Math.max(16, sbH * visibleItems / summaries.size());
				int thumbY = sbY + (sbH - thumbH) * scrollOffset / maxScroll;
				context.method_25294(sbX, sbY, sbX + 4, sbY + sbH, 0x44000000);
				context.method_25294(sbX, thumbY, sbX + 4, thumbY + thumbH, 0xAA00D8FF);
			}
		}
	}

	private void renderItem(class_332 context, class_34 summary, int itemY, int mouseX, int mouseY, int index) {
		int itemX = x + 4;
		int itemW = width - 8;

		// The hover area is 42 pixels tall, matching the drawn background.
		boolean hovered = isHovered(mouseX, mouseY, itemX, itemY, itemW, ITEM_HEIGHT - 2);
		boolean selected = index == selectedIndex;

		// Selection takes precedence over hover for the background colour.
		int bgColor = selected ? 0xAA00D8FF : hovered ? 0x5500D8FF : 0x330A1A2A;
		context.method_25294(itemX, itemY, itemX + itemW, itemY + ITEM_HEIGHT - 2, bgColor);

		int borderColor = selected || hovered ? 0xFF00D8FF : 0x5500D8FF;
		context.method_49601(itemX, itemY, itemW, ITEM_HEIGHT - 2, borderColor);

		// A null entry (icon still loading, missing or failed) draws the placeholder box instead.
		class_2960 iconId = iconTextures.get(summary.method_248());
		int iconX = itemX + 4;
		int iconY = itemY + 6;

		if (iconId != null) {
			RenderSystem.setShaderTexture(0, iconId);
			context.method_25290(iconId, iconX, iconY, 0.0F, 0.0F, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
			context.method_49601(iconX, iconY, ICON_SIZE, ICON_SIZE, 0x5500D8FF);
		} else {
			context.method_25294(iconX, iconY, iconX + ICON_SIZE, iconY + ICON_SIZE, 0x4400D8FF);
			context.method_49601(iconX, iconY, ICON_SIZE, ICON_SIZE, 0x8800D8FF);
			context.method_25300(client.field_1772, "?", iconX + ICON_SIZE / 2, iconY + ICON_SIZE / 2 - 4, 0x00D8FF);
		}

		int textX = itemX + ICON_SIZE + 10;
		String displayName = summary.method_252();
		// 50 pixels are reserved on the right for the delete box; overlong names are cut to
		// maxTextW - 10 and "..." is appended.
		int maxTextW = itemW - ICON_SIZE - 50;
		if (client.field_1772.method_1727(displayName) > maxTextW) {
			displayName = client.field_1772.method_27523(displayName, maxTextW - 10) + "...";
		}
		context.method_25303(client.field_1772, displayName, textX, itemY + 8, 0xFFFFFF);

		// The translation key is built from the game mode's method_8381 value, and the hardcore
		// label is appended when method_257 is true.
		String gameMode = class_2561.method_43471("gameMode." + summary.method_247().method_8381()).getString();
		String info = gameMode;
		if (summary.method_257()) {
			info += " " + class_2561.method_43471("menu.fnaf_terminal.hardcore").getString();
		}
		context.method_25303(client.field_1772, info, textX, itemY + 22, 0x88AAAA);

		int delSize = 16;
		// The delete box is 16 pixels, 6 from the row's right edge and (44 - 16) / 2 - 1 = 13
		// pixels below its top; mouseClicked repeats these numbers.
		int delX = itemX + itemW - delSize - 6;
		int delY = itemY + (ITEM_HEIGHT - delSize) / 2 - 1;
		boolean delHovered = isHovered(mouseX, mouseY, delX, delY, delSize, delSize);
		int delColor = delHovered ? 0xFFFF4444 : 0xAAFF4444;
		context.method_25294(delX, delY, delX + delSize, delY + delSize, delHovered ? 0x44FF0000 : 0x22000000);
		context.method_49601(delX, delY, delSize, delSize, delColor);
		context.method_25300(client.field_1772, "✕", delX + delSize / 2, delY + 4, delColor);
	}

	private void renderButton(class_332 context, int bx, int by, int bw, int bh, String text, boolean hovered) {
		int bgC = hovered ? 0xBB0A1A2A : 0x660A1A2A;
		context.method_25294(bx, by, bx + bw, by + bh, bgC);
		int borderC = hovered ? 0xFF00D8FF : 0x8800D8FF;
		context.method_49601(bx, by, bw, bh, borderC);
		int textC = hovered ? 0x00D8FF : 0xFFFFFF;
		context.method_25300(client.field_1772, text, bx + bw / 2, by + (bh - 8) / 2, textC);
	}

	private boolean isHovered(double mouseX, double mouseY, int rx, int ry, int rw, int rh) {
		// The rectangle is half-open: a point on the right or bottom edge is outside.
		return mouseX >= rx && mouseX < rx + rw && mouseY >= ry && mouseY < ry + rh;
	}

	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		// Only button 0 is handled; every other button returns false.
		if (button != 0) return false;

		int createW = 140, createH = 22;
		int createX = x + (width - createW) / 2;
		int createY = y + 28;
		// The create button is tested first and sets TerminalMod.subnauticaMode before calling
		// class_525.method_31130 with the parent.
		if (isHovered(mouseX, mouseY, createX, createY, createW, createH)) {
			TerminalMod.subnauticaMode = true;
			class_525.method_31130(client, parent);
			return true;
		}

		int listY = y + 56;
		int listHeight = height - 60;
		int visibleItems = Math.max(1, listHeight / ITEM_HEIGHT);

		for (int i = scrollOffset; i < Math.min(summaries.size(), scrollOffset + visibleItems); i++) {
			int itemY = listY + (i - scrollOffset) * ITEM_HEIGHT;
			int itemX = x + 4;
			int itemW = width - 8;

			// The delete box lies inside the row, so it is tested only after the row itself is
			// hit.
			if (!isHovered(mouseX, mouseY, itemX, itemY, itemW, ITEM_HEIGHT - 2)) continue;

			int delSize = 16;
			int delX = itemX + itemW - delSize - 6;
			int delY = itemY + (ITEM_HEIGHT - delSize) / 2 - 1;
			if (isHovered(mouseX, mouseY, delX, delY, delSize, delSize)) {
				confirmDelete(summaries.get(i));
				return true;
			}

			// Records the selection, then passes the parent and the world's folder name to
			// method_41894.
			selectedIndex = i;
			class_34 summary = summaries.get(i);
			client.method_41735().method_41894(parent, summary.method_248());
			return true;
		}

		return false;
	}

	private void confirmDelete(class_34 summary) {
		client.method_1507(new class_410(confirmed -> {
			if (confirmed) {
				Path worldDir = client.field_1697.toPath().resolve("saves").resolve(summary.method_248());
				try {
					// Recursively delete the world folder
					if (Files.exists(worldDir)) {
						// visitFile removes each file and postVisitDirectory removes a directory
						// after its contents, so the tree is deleted deepest first. An exception
						// stops the walk and is printed, and the list is reloaded either way.
						Files.walkFileTree(worldDir, new SimpleFileVisitor<Path>() {
							@Override
							public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
								Files.delete(file);
								return FileVisitResult.CONTINUE;
							}

							@Override
							public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
								Files.delete(dir);
								return FileVisitResult.CONTINUE;
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				loadWorlds();
				selectedIndex = -1;
			}
			// Returns to the parent screen whether or not deletion was confirmed.
			client.method_1507(parent);
		}, class_2561.method_43471("menu.fnaf_terminal.delete_world"),
			class_2561.method_43469("menu.fnaf_terminal.delete_world_confirm", summary.method_252())));
	}

	public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
		int listY = y + 56;
		int listHeight = height - 60;
		// Only scrolling over the list area is consumed; anywhere else returns false.
		if (mouseX >= x && mouseX < x + width && mouseY >= listY && mouseY < listY + listHeight) {
			int visibleItems = Math.max(1, listHeight / ITEM_HEIGHT);
			int maxScroll = Math.max(0, summaries.size() - visibleItems);
			// Each unit of amount moves two rows in the opposite direction, clamped to 0 through
			// maxScroll. For example, amount 1 at offset 5 gives 3, and amount 0.5 gives 4.
			scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - amount * 2));
			return true;
		}
		return false;
	}
}
