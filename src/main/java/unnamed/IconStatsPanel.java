package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.Iterator;
import java.util.Observer;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class IconStatsPanel implements Context7 {

	JLabel iconLabel = new JLabel("");
	private boolean histogramEnabled = false;
	private double histoSpikes = 0.0;
	private boolean histoPoints = false;
	private final ObserverRegistry observers = new ObserverRegistry();

	public IconStatsPanel() {
	}

	private void scheduleRefresh() {
		observers.notifyObservers(Setting2.PERF, "");
		observers.notifyObservers(Setting2.HISTO, "");
		if (histogramEnabled) {
			updateIcon();
			Scheduler.schedule(this::scheduleRefresh, 1000_000_000L, 1_000_000L);
		}
	}

	private void updateIcon() {
		findActiveNode().ifPresent((node) -> {
			iconLabel.setIcon(new ImageIcon(node.getRenderer().createImage(150, null, histoPoints, 3, histoSpikes, 0L, node.getSettings().getLimit(), false)));
		});
	}

	public void setHistogramEnabled(boolean enabled) {
		this.histogramEnabled = enabled;
		if (histogramEnabled) {
			scheduleRefresh();
		}
	}

    @Override
    public void addObserver(final ItemType item, final Observer observer) {
		observers.add(item, observer);
    }

    @Override
    public void removeObserver(final ItemType item, final Observer observer) {
		observers.remove(item, observer);
    }

    @Override
    public String getTitle() {
        return lookupTable[1];
    }

    @Override
    public Option[] createSettings() {
		String[] strings = TimerBase.getStrings();
		IconStatsPanel panel = this;
		LayoutBuilder layout = new LayoutBuilder(lookupTable[0], lookupTable[11], lookupTable[15]);
        Option[] items = new Option[]{
				new EnumOption<>(new Label(lookupTable[16]), Setting2.METHOD, panel, RenderMode2::values, Enum::name, null),
				new EnumOption<>(new Label(lookupTable[8]), Setting2.WALK_METHOD, panel, TraversalOrder::values, Enum::name, null),
				new BoolOption(new Label(lookupTable[12]), Setting2.OLD_SORT, panel),
				new BoolOption(new Label(lookupTable[2]), Setting2.RANGE_START, panel),
				new BoolOption(new Label(lookupTable[7]), Setting2.RANGE_END, panel),
				new TogglePanel(new Label(lookupTable[9]), 0, layout,
					new BoolOption(new Label(lookupTable[24]), Setting2.OVERLAP, panel),
					new BoolOption(new Label(lookupTable[18]), Setting2.INFLATE, panel),
					new BoolOption(new Label(lookupTable[5]), Setting2.GO_BEHIND, panel),
					new BoolOption(new Label(lookupTable[3]), Setting2.BY_TAN, panel)
				),
				new BoolOption(new Label(lookupTable[21]), Setting2.MAX_POINTS, panel),
				new TogglePanel(new Label(lookupTable[6]), 0, layout,
					new BoolOption(new Label(lookupTable[25]), Setting2.HISTO_POINTS, panel),
					new BoolOption(new Label(lookupTable[4]), Setting2.HISTO_SPIKES, panel)
				),
				new PanTool(this, new Label(lookupTable[20]), Setting2.HISTO, panel),

				new TogglePanel(new Label(lookupTable[19]), 0, layout,
					new BoolOption(new Label(lookupTable[14]), Setting2.FREEZE_UPDATE, panel),
					new BoolOption(new Label(lookupTable[17]), Setting2.SHOW_FRUSTUM, panel),
					new BoolOption(new Label(lookupTable[10]), Setting2.SHOW_BB, panel),
					new BoolOption(new Label(lookupTable[23]), Setting2.COLORIZE_NODES, panel)
				),
				new BoolOption(new Label(lookupTable[22]), Setting2.PERF, panel)
        };
		// only taken when the shared flag array has been set
		if (strings != null) {
			int count = FlowCounter.get();
			count++;
			FlowCounter.set(count);
		}
		return items;
    }

    @Override
    public Stream<ItemType> getSettingKeys() {
        return Stream.of(Setting2.values());
    }

    @Override
    public Object getValue(ItemType key) {

		Setting2 setting = Setting2.fromItem(key);
		Optional<ViewNode> optional = findActiveNode();
		if (setting != null) {
	        switch (setting) {
	            case METHOD:
	                return optional.map(ViewNode::getRenderMode).orElse(RenderMode2.BOUNDING_BOX_INTERSECTS_FRUSTUM);
	            case OLD_SORT:
	                return optional.map(ViewNode::isOldSort).orElse(false);
	            case FREEZE_UPDATE:
					return ViewNode.freezeUpdate.get();
				case SHOW_BB:
					return optional.isPresent() ? optional.get().getSettings().isEnabled() : false;
				case SHOW_FRUSTUM:
					return ViewNode.isShowFrustum();
				case COLORIZE_NODES:
					return ViewNode.isColorizeNodes();
	            case WALK_METHOD:
	                return optional.map(ViewNode::getTraversalOrder).orElse(TraversalOrder.DEFAULT);
				case MAX_POINTS:
					return optional.map(ViewNode::getSettings).map(Duration2::getLimit).orElse(10_000_000L);
				case RANGE_START:
					return optional.map(ViewNode::getRangeStart).orElse(0);
				case RANGE_END:
					return optional.map(ViewNode::getRangeEnd).orElse(15);
				case HISTO_POINTS:
					return histoPoints;
				case HISTO_SPIKES:
					return histoSpikes;
	            case PERF:
					double renderAvg = optional.map(ViewNode::getRenderStats).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
					double cullAvg = optional.map(ViewNode::getCullStats).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
					double frameAvg = DeviceQuery.getFrameStats().getAverage();
					double fps = 1000.0 / (frameAvg / 1_000_000.0);
					double swapAvg = DeviceQuery.getSwapStats().getAverage();
					double swapFps = 1000.0 / (swapAvg / 1_000_000.0);
					return String.format(lookupTable[13], renderAvg, cullAvg, frameAvg / 1_000_000.0, fps, swapAvg / 1_000_000.0, swapFps);
				case INFLATE:
					return RenderConfig.getInflate();
				case OVERLAP:
					return CullingBranch.getRange();
				case BY_TAN:
					return CullingBranch.isAdaptive();
				case GO_BEHIND:
					return CullingBranch.getStepSize();
				default:
					break;
	        }
		}
        return Context7.super.getSetting(key);
    }

    @Override
    public boolean setValue(ItemType key, Object value, boolean deferUpdate) {

		String[] strings = TimerBase.getStrings();
		Setting2 setting = Setting2.fromItem(key);
		Optional<ViewNode> optional = findActiveNode();
		if (setting == null) return false;

		// with the shared flag array set, each case falls through into the next one
        switch (setting) {
			case GO_BEHIND:
				CullingBranch.setStepSize(((Number) value).doubleValue());
				if (strings == null) {
					break;
				}
			case BY_TAN:
				CullingBranch.setAdaptive(((Boolean) value));
				if (strings == null) {
					break;
				}
			case HISTO_SPIKES:
				this.histoSpikes = CollectionUtil.clamp(((Number) value).doubleValue(), 0.0, 1.0);
				updateIcon();
				if (strings == null) {
					break;
				}
			case HISTO_POINTS:
				this.histoPoints = (boolean) value;
				updateIcon();
				if (strings == null) {
					break;
				}
			case OVERLAP:
				CullingBranch.setRange(((Number) value).doubleValue());
				if (strings == null) {
					break;
				}
			case INFLATE:
				RenderConfig.setInflate(((Number) value).doubleValue());
				if (strings == null) {
					break;
				}
            case OLD_SORT:
				optional.ifPresent((node) -> node.setOldSort((boolean) value));
				if (strings == null) {
					break;
				}
			case SHOW_BB:
				if (!optional.isPresent()) {
					break;
				}
				optional.get().getSettings().setEnabled(true);
				if (strings == null) {
					break;
				}
			case FREEZE_UPDATE:
				ViewNode.freezeUpdate.set((Boolean) value);
				if (strings == null) {
					break;
				}
			case SHOW_FRUSTUM:
				ViewNode.setShowFrustum((boolean) value);
				if (strings == null) {
					break;
				}
			case COLORIZE_NODES:
				ViewNode.setColorizeNodes((boolean) value);
				if (strings == null) {
					break;
				}
            case WALK_METHOD:
                optional.ifPresent((node) -> node.setTraversalOrder((TraversalOrder) value));
				if (strings == null) {
					break;
				}
			case RANGE_START:
				int start = ((Number) value).intValue();
				optional.ifPresent((n) -> n.setRangeStart(start));
				if (strings == null) {
					break;
				}
			case RANGE_END:
				int end = ((Number) value).intValue();
				optional.ifPresent((n) -> n.setRangeEnd(end));
				if (strings == null) {
					break;
				}
			case MAX_POINTS:
				double scale = ((Number) value).doubleValue() / 1_000_000.0;
				// the scale never goes below 1.0
				if (scale > 1.0) {
					Optional.ofNullable(AppContext4.getCurrent()).ifPresent((ctx) -> ctx.setScale(scale, true));
					if (strings == null) {
						break;
					}
				}
				Optional.ofNullable(AppContext4.getCurrent()).ifPresent((ctx) -> ctx.setScale(1.0, true));
				if (strings == null) {
					break;
				}
            case METHOD:
				if (value instanceof RenderMode2 && optional.isPresent()) {
					optional.get().setRenderMode((RenderMode2) value, true);
					if (strings != null) {
						return false;
					}
				}
                break;
            default:
                return false;
        }
		optional.ifPresent(ViewNode::invalidate);
		optional.ifPresent(ViewNode::refresh);
        return true;
    }

    @Override
    public EditMode getSettingState(ItemType key, Object value) {
        return EditMode.ENABLED;
    }

	private Optional<ViewNode> findActiveNode() {
		return Optional.ofNullable(AppContext4.getCurrent()).map((app) -> {
			String[] strings = TimerBase.getStrings();
			Iterator<? extends Component2> layers = app.getComponentsOfType(LayerType.VIEW3D).iterator();
			// with the shared flag array set, the first layer is taken without asking hasNext
			boolean checkNext = strings == null;
			while (!checkNext || layers.hasNext()) {
				ViewNode node = layers.next().getScene().getNode();
				if (node != null) {
					return node;
				}
				checkNext = true;
			}
			return null;
		});
	}



	// decodes the packed string table, first block with key 27, second block with key 114
	static {
		String[] decoded = new String[26];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u001b';
		int offset = -1;
		int xorKey = 27;
		boolean lastBlock = false;
		java.util.Arrays.fill(decoded, "");
		while (packedLength > 0) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int charCount = chars.length;
			int pos = 0;
			// chunks of at most one character are decoded before the bounds check
			boolean checkBounds = true;
			while (!checkBounds || pos < charCount) {
				int mask;
				switch (pos % 7) {
					case 0: {
						mask = 90;
						break;
					}
					case 1: {
						mask = 60;
						break;
					}
					case 2: {
						mask = 115;
						break;
					}
					case 3: {
						mask = 42;
						break;
					}
					case 4: {
						mask = 37;
						break;
					}
					case 5: {
						mask = 45;
						break;
					}
					default: {
						mask = 37;
					}
				}
				chars[pos] = (char) (chars[pos] ^ (xorKey ^ mask));
				pos++;
				checkBounds = true;
			}
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0007';
			offset = -1;
			xorKey = 114;
			lastBlock = true;
		}
		decoded[13] = "render %.2f cull %.2f frame %.2f fps %.1f swap %.2f fps %.1f";
		lookupTable = decoded;
	}

	private static final String[] lookupTable;
}
