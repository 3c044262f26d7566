package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.nio.file.Paths;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ProjectDockable extends DockableBase
{
  @Nullable
  private final EventDispatcher content;
  private static final String[] strings;

  static {
    String[] decoded = new String[11];
    java.util.Arrays.fill(decoded, "");
    int count = unpack("", '\u0016', 98, decoded, 0);
    unpack("", '\u0006', 18, decoded, count);
    strings = decoded;
    strings[4] = "New";
    strings[0] = "Refresh";
    strings[7] = "Project";
  }

  // Splits length-prefixed segments out of a packed literal and decodes each one
  private static int unpack(String packed, int firstLength, int seed, String[] target, int index) {
    int length = firstLength;
    int position = 0;
    while (position < packed.length()) {
      target[index++] = decode(packed.substring(position, position + length), seed);
      position += length;
      if (position >= packed.length())
        return index;
      length = packed.charAt(position);
      position++;
    }
    return index;
  }

  // XOR-decodes one obfuscated string
  private static String decode(String encoded, int seed) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 7) {
        case 0:
          key = 20;
          break;
        case 1:
          key = 60;
          break;
        case 2:
          key = 123;
          break;
        case 3:
          key = 114;
          break;
        case 4:
          key = 99;
          break;
        case 5:
          key = 91;
          break;
        default:
          key = 26;
          break;
      }
      chars[i] = (char) (chars[i] ^ (seed ^ key));
    }
    return new String(chars).intern();
  }

  @Nullable
  public EventDispatcher getContent(){
    return this.content;
  }
  
  @Override
  protected final DefaultDockActionSource createActionSource() 
  {
      LocationHint locationHint = new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT);
      DockAction[] actions = new DockAction[0];
      DefaultDockActionSource source = new DefaultDockActionSource(locationHint, actions);
      return source;
  }
  
  
  public ProjectDockable(@NonNull AppHost appHost, @NonNull Path path)
  {
    super(appHost, path);
    EventDispatcher content = null;
    content = getHost() != null ? getHost().getEventDispatcher() : null;
    this.content = content;

    DefaultDockActionSource defaultActions = createActionSource();
    

    setActionOffers(defaultActions);   
    this.initialize();
    
    BorderLayout layout = new BorderLayout();
    
    setLayout(layout);
    
    buildPanel();
    
    addNewAction(defaultActions);
    addRefreshAction(defaultActions);
    
  }
  
  private void buildPanel() {
    
    JPanel main;
    if(this.getHost() == null || this.content == null)
      return;
    
    FilterPanel3 filterPanel = new FilterPanel3(this.getHost(), this.getHost().getModel(), EventDispatcher.DEFAULT_FILTER);
    filterPanel.addFilterListener(this.content);
    
    this.content.setFilterPanel(filterPanel);
    main = new JPanel(new BorderLayout());
    
    main.add(filterPanel, BorderLayout.NORTH);
    

    JScrollPane projectTable = new JScrollPane(this.content);
    this.content.setHorizontalScrollEnabled(true);
    
    main.add(projectTable, BorderLayout.CENTER);

    this.add(main);
      
    setTitleText(Messages2.get(strings[7]));
    
  }
  
  
  public void addNewAction(DefaultDockActionSource defaultActions) {

    SimpleButtonAction action = new SimpleButtonAction();
    String name = strings[4];
    String title = strings[8];
    String iconName = strings[3];
    action.setText(Messages2.get(name));
    action.setIcon(IconLoader.loadIconFromDirAndName(title, iconName, 18));
    
    action.addActionListener((e) ->
    {
      TreeModel source = null;
      String tagColorName = strings[1];
      source = AppContext3.getInstance().getTreeModel();
      String name2 = Messages2.get(tagColorName);
      int count = source.getCount() + 1;
      name2 += String.valueOf(count);
      int tagNo = 0;
      long folderID = 0;
      RefGroup node = AppContext3.getGroup(true);
      folderID = node != null ? node.getId() : folderID;
      node.getChildren().add(name2, tagNo, folderID, null);
    });
    defaultActions.add(action);
  }
  
  public void addRefreshAction(DefaultDockActionSource defaultActions){
    
    String name;
    String iconPath;
    String iconName;
    SimpleButtonAction action = new SimpleButtonAction();
    name = strings[0];
    iconPath = strings[2];
    iconName = strings[5];
    action.setText(Messages2.get(name));
    action.setIcon(IconLoader.loadIconFromDirAndName(iconPath, iconName, 18));
    
    action.addActionListener((e) -> getContent().refresh());
    defaultActions.add(action);
  }
  
  @Override
  public void onShow() 
  {
    super.onShow();
    @Nullable
    EventDispatcher table = this.getContent();
    table.setVisible(true);
  }

  @Override
  public void onHide(){
    super.onHide();
    EventDispatcher table = this.getContent();
    
    table.setVisible(false);
    
  }
  
  @Override
  protected java.nio.file.Path getFilePath(){
    String dir = strings[2];
    String file = strings[9];
    
    java.nio.file.Path iconPath = Paths.get(dir, file);
    return iconPath;
  }

  @Override
  public Component getContentComponent(){
    return this.getContent();
  }
  
  
}
