package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import geometry.ClMatrix;
import geometry.Point3;
import geometry.Point32;
import geometry.Quaternion;
import geometry.Transform;
import net.miginfocom.swing.MigLayout;

public class PlacementEditor
extends JPanel implements StateListener, TreeEventListener2, ModelListener {
   protected ConfigFrame host = null;
   protected SessionContext tools;
   protected Session3 document = null;
   protected AppContext4 actions = null;
   protected Item2 item;
   protected EntryHolder itemData;
   private LinkDialog groupPanel = null;
   private HashMap<String, Book> itemsByName = new HashMap();
   private HashMap<String, Entry2> markersByName = new HashMap();
   private HashMap<Book, PropertyStore> matricesById = new HashMap();
   private HashMap<String, Group3> groupsByName = new HashMap();
   private JTextField xField;
   private JTextField yField;
   private JTextField zField;
   private ArrayList<Book> items = null;
   private Book selectedItem;
   private Group3 selectedGroup = null;
   private JComboBox itemCombo;
   private JComboBox groupCombo;
   JComboBox markerCombo = null;
   private JComboBox unitCombo;
   private JTextField nameField;
   private JTextField valueField;
   private Point3 offset = new Point3();
   private JLabel zLabel;
   private JLabel yLabel;
   private JLabel xLabel;
   private Point3 localPosition = new Point3();
   private Point3 deltaPosition = new Point3();
   private JCheckBox overrideCheck;
   private JPanel topPanel;
   JPanel detailPanel;
   private JCheckBox toggleCheck;
   private static final String[] stringTable;

   public static void main(String[] args) {
      EventQueue.invokeLater(new MainStarter());
   }

   public Item2 getItem() {
      return this.item;
   }

   public HashMap<String, Book> getItemsByName() {
      return this.itemsByName;
   }

   public HashMap<String, Group3> getGroupsByName() {
      return this.groupsByName;
   }

   public PlacementEditor(ConfigFrame configFrame, Item2 item) {
      this.host = configFrame;
      if (this.host == null) {
         return;
      }
      this.tools = configFrame.getSession();
      this.document = configFrame.getSettings();
      this.actions = configFrame.getController();
      this.item = item;
      this.itemData = (EntryHolder)item.getHolder();
      if (this.item == null || this.tools == null || this.document == null) {
         return;
      }
      this.setBounds(100, 100, 450, 300);
      this.setLayout(new MigLayout("", stringTable[59], stringTable[36]));
      this.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), stringTable[77], TitledBorder.CENTER, TitledBorder.TOP, null, null));
      if (!this.item.getChildren().isEmpty()) {
         this.groupPanel = new LinkDialog(stringTable[20], this.document, this.item);
      }
      ClMatrix clMatrix = this.itemData.getLocalMatrix();
      Transforms transforms = AppContext3.getCatalog().getTransforms();
      if (clMatrix != null) {
         this.offset = transforms.toPoint(clMatrix.getM03(), clMatrix.getM13(), clMatrix.getM23(), true);
      }
      this.buildUi();
      this.refreshValues();
   }

   private void refreshValues() {
      if (this.item != null) {
         if (this.item.getBook() != null) {
            this.itemCombo.setSelectedItem(this.item.getBook().getName());
         }
         if (this.item.getBook() != null) {
            this.selectedItem = this.item.getBook();
         }
         if (this.item.getGroup() != null) {
            this.groupCombo.setSelectedItem(this.item.getGroup().getName());
         }
         Group3 group = this.item.getGroup();
         if (group != null) {
            this.selectedGroup = group;
         }
         long duration = this.item.getDuration();
         Unit unit = FormBuilder.largestUnit(duration);
         double value = duration / Unit.convert(Integer.valueOf(1), unit);
         this.valueField.setText(new StringBuilder().append(value).toString());
         this.unitCombo.setSelectedItem(unit);
         ClMatrix clMatrix = this.item.getLocalMatrix();
         ClMatrix deltaMatrix = this.item.getDeltaMatrix();
         Transforms transforms = AppContext3.getCatalog().getTransforms();
         if (clMatrix != null) {
            this.localPosition = transforms.toPoint(clMatrix.getM03(), clMatrix.getM13(), clMatrix.getM23(), true);
         }
         Point3 point3 = new Point3();
         if (deltaMatrix != null) {
            point3 = transforms.toPoint(deltaMatrix.getM03(), deltaMatrix.getM13(), deltaMatrix.getM23(), true);
         }
         this.deltaPosition = point3;
         this.xField.setText(clMatrix != null ? new StringBuilder().append(FormBuilder.truncate(this.localPosition.x)).toString() : "");
         this.yField.setText(clMatrix != null ? new StringBuilder().append(FormBuilder.truncate(this.localPosition.y)).toString() : "");
         this.zField.setText(clMatrix != null ? new StringBuilder().append(FormBuilder.truncate(this.localPosition.z)).toString() : "");
         this.xLabel.setText(new StringBuilder(stringTable[52]).append(this.deltaPosition.x >= 0.0 ? stringTable[41] : "").append(FormBuilder.truncate(this.deltaPosition.x)).append("").toString());
         this.yLabel.setText(new StringBuilder(stringTable[2]).append(this.deltaPosition.y >= 0.0 ? stringTable[41] : "").append(FormBuilder.truncate(this.deltaPosition.y)).append("").toString());
         this.zLabel.setText(new StringBuilder(stringTable[12]).append(this.deltaPosition.z >= 0.0 ? stringTable[41] : "").append(FormBuilder.truncate(this.deltaPosition.z)).append("").toString());
         if (this.item.getMarker() != null) {
            this.markerCombo.setSelectedItem(this.item.getMarker().getName());
         }
      }
   }

   protected void buildUi() {
      this.topPanel = new JPanel();
      this.topPanel.setLayout(new MigLayout("", stringTable[6], stringTable[10]));
      this.add(this.topPanel, stringTable[4]);
      this.toggleCheck = new JCheckBox(stringTable[43]);
      this.add(this.toggleCheck, stringTable[17]);
      this.toggleCheck.addActionListener(new CheckBoxToggleListener(this));
      this.detailPanel = new DetailsPanel(this);
      this.detailPanel.setLayout(new MigLayout("", stringTable[59], stringTable[22]));
      this.buildRows();
      this.setRowsEnabled(true);
      this.validate();
      this.repaint(50);
   }

   private void buildNameRow() {
      JLabel jLabel = new JLabel(stringTable[32]);
      this.topPanel.add(jLabel, stringTable[37]);
      this.nameField = new JTextField();
      this.nameField.setText(this.item != null ? this.item.getName() : "");
      this.nameField.setColumns(10);
      this.topPanel.add(this.nameField, stringTable[58]);
   }

   private void buildRows() {
      this.buildNameRow();
      this.buildGroupSelector();
      this.buildActionRow();
   }

   private void setRowsEnabled(boolean enabled) {
      this.buildScaleRow(enabled);
      this.buildOptionRow(enabled);
      this.buildRotationRow(enabled);
      this.buildDrawRow(enabled);
   }

   private void buildDrawRow(boolean enabled) {
      JLabel jLabel = new JLabel(stringTable[62]);
      jLabel.setEnabled(enabled);
      this.detailPanel.add(jLabel, stringTable[65]);
      this.buildMarkerCombo(enabled);
      JButton jButton = new JButton(stringTable[54]);
      jButton.setEnabled(true);
      jButton.addActionListener(actionEvent -> {
         String selected = (String)this.itemCombo.getSelectedItem();
         Book book = this.itemsByName.get(selected);
         Item group = FormBuilder.asGroup(book);
         this.document.getEditor().open(group, this.host);
      });
      jButton.setEnabled(enabled);
      this.detailPanel.add(jButton, stringTable[72]);
   }

   private void buildScaleRow(boolean enabled) {
      JLabel jLabel = new JLabel(stringTable[64]);
      jLabel.setEnabled(enabled);
      this.detailPanel.add(jLabel, stringTable[0]);
      this.valueField = new JTextField();
      this.valueField.setEnabled(enabled);
      this.detailPanel.add(this.valueField, stringTable[71]);
      this.valueField.setColumns(10);
      this.valueField.setText("");
      this.unitCombo = new JComboBox<Unit>(Unit.values());
      this.unitCombo.setEnabled(enabled);
      this.detailPanel.add(this.unitCombo, stringTable[31]);
   }

   private void buildActionRow() {
      JLabel jLabel = new JLabel(stringTable[23]);
      this.topPanel.add(jLabel, stringTable[49]);
      this.fillGroupCombo();
      JButton jButton = new JButton(stringTable[21]);
      jButton.addActionListener(actionEvent -> {
         RecordListFrame recordListFrame = new RecordListFrame(this.document, this.selectedGroup);
         recordListFrame.setVisible(true);
      });
      this.topPanel.add(jButton, stringTable[81]);
   }

   private void buildOptionRow(boolean enabled) {
      if (this.item.getChildren().size() == 0) {
         return;
      }
      this.overrideCheck = new JCheckBox(stringTable[70]);
      JButton jButton = new JButton(stringTable[56]);
      jButton.setEnabled(false);
      if (!this.item.getChildren().isEmpty()) {
         jButton.setEnabled(true);
         this.overrideCheck.setSelected(true);
      }
      this.overrideCheck.addActionListener(actionEvent -> jButton.setEnabled(((JCheckBox)actionEvent.getSource()).isSelected()));
      this.overrideCheck.setEnabled(enabled);
      this.detailPanel.add(this.overrideCheck, stringTable[38]);
      jButton.addActionListener(actionEvent -> {
         this.groupPanel.setVisible(true);
         this.groupPanel.pack();
      });
      this.detailPanel.add(jButton, stringTable[61]);
   }

   private void buildRotationRow(boolean enabled) {
      JLabel jLabel = new JLabel(stringTable[63]);
      jLabel.setEnabled(enabled);
      this.detailPanel.add(jLabel, stringTable[35]);
      this.buildCoordinateFields(enabled);
      JButton jButton = new JButton(stringTable[79]);
      jButton.addActionListener(actionEvent -> {
         Point3 point3 = AppContext3.getCatalog().getTransforms().toLocal(this.localPosition.x, this.localPosition.y, this.localPosition.z, true);
         ClMatrix clMatrix = new ClMatrix();
         int[] flags = CameraKeyframeDialog.getFlags();
         clMatrix.setIdentity();
         clMatrix.m03 = (float)point3.x;
         clMatrix.m13 = (float)point3.y;
         clMatrix.m23 = (float)point3.z;
         PropertyStore propertyStore = this.selectedItem.getProperties();
         ClMatrix baseMatrix = FormBuilder.resolveTransform(propertyStore, this.selectedItem);
         Quaternion quaternion = new Quaternion();
         baseMatrix.get(quaternion);
         clMatrix.setRotation(quaternion);
         int[] savedFlags = flags;
         this.selectedItem.applyTransform(new Transform(clMatrix), propertyStore, false, true, true, true);
         if (this.selectedItem instanceof Item) {
            this.document.getEditor().detach((SceneObject2)this.selectedItem);
            if (this.document.getEditor().getActiveGroup() == null) {
               return;
            }
            this.document.getEditor().assign((Item)this.selectedItem, this.document.getEditor().getActiveGroup(), null);
            if (savedFlags == null) {
               return;
            }
         }
         if (this.selectedItem instanceof Group2 && this.document.getEditor().getActiveGroup() != null) {
            this.document.getEditor().assign((Group2)this.selectedItem, this.document.getEditor().getActiveGroup());
         }
      });
      jButton.setEnabled(enabled);
      this.detailPanel.add(jButton, stringTable[26]);
   }

   private void buildGroupSelector() {
      JLabel jLabel = new JLabel(stringTable[69]);
      this.topPanel.add(jLabel, stringTable[30]);
      this.fillItemCombo();
      JButton jButton = new JButton(stringTable[44]);
      jButton.addActionListener(actionEvent -> {
         int[] flags = CameraKeyframeDialog.getFlags();
         PropertyStore propertyStore = this.matricesById.get(this.selectedItem);
         Transform transform = new Transform();
         transform.setIdentity();
         int[] savedFlags = flags;
         this.selectedItem.applyTransform(transform, propertyStore, true, true, true, true);
         if (this.selectedItem instanceof Item) {
            this.document.getEditor().detach((SceneObject2)this.selectedItem);
            if (this.document.getEditor().getActiveGroup() == null) {
               return;
            }
            this.document.getEditor().assign((Item)this.selectedItem, this.document.getEditor().getActiveGroup(), null);
            if (savedFlags == null) {
               return;
            }
         }
         if (this.selectedItem instanceof Group2 && this.document.getEditor().getActiveGroup() != null) {
            this.document.getEditor().assign((Group2)this.selectedItem, this.document.getEditor().getActiveGroup());
         }
      });
      this.topPanel.add(jButton, stringTable[1]);
   }

   public void applyCurrentItem() {
      this.applyChanges(this.item);
   }

   public void applyChanges(Item2 item) {
      double amount = Double.parseDouble(this.valueField.getText());
      Unit unit = (Unit)this.unitCombo.getSelectedItem();
      long duration = (long)Unit.convert(Double.valueOf(amount), unit);
      float xValue = Float.parseFloat(this.xField.getText());
      float yValue = Float.parseFloat(this.yField.getText());
      float zValue = Float.parseFloat(this.zField.getText());
      Catalog catalog = AppContext3.getCatalog();
      int[] flags = CameraKeyframeDialog.getFlags();
      Point3 point3 = catalog.getTransforms().toLocal(xValue - this.offset.x, yValue - this.offset.y, zValue - this.offset.z, true);
      ClMatrix matrix = new ClMatrix();
      matrix.setIdentity();
      int[] savedFlags = flags;
      matrix.m03 = (float)point3.x;
      matrix.m13 = (float)point3.y;
      matrix.m23 = (float)point3.z;
      String markerName = (String)this.markerCombo.getSelectedItem();
      Entry2 entry = this.markersByName.get(markerName);
      item.setName(this.nameField.getText());
      item.setBook(this.selectedItem);
      item.setGroup(this.selectedGroup);
      item.setDuration(duration);
      item.setMatrix(matrix);
      Point32 markerOffset = new Point32();
      if (entry != null) {
         markerOffset = new Point32(entry.getOffset());
      }
      item.setOffset(new Point3(markerOffset.x, markerOffset.y, markerOffset.z));
      item.setMarker(entry);
      item.setProperties(this.matricesById.get(this.selectedItem));
      item.setName(this.selectedItem.formatName(this.item.getFormat()));
      if (this.overrideCheck != null && this.overrideCheck.isSelected()) {
         ArrayList addedItems = this.groupPanel.getAddedItems();
         Iterator childIterator = item.getChildren().iterator();
         int checkNext = savedFlags != null ? 0 : 1;
         while (true) {
            if (checkNext != 0) {
               if (!childIterator.hasNext()) {
                  Iterator addedIterator = addedItems.iterator();
                  int checkAdded = savedFlags != null ? 0 : 1;
                  while (true) {
                     if (checkAdded != 0) {
                        if (!addedIterator.hasNext()) {
                           item.commitChildren();
                           break;
                        }
                        checkAdded = 0;
                     } else {
                        Item2 added = (Item2)addedIterator.next();
                        if (!item.getChildren().contains(added)) {
                           item.addChild(added);
                           added.setParent(item);
                        }
                        checkAdded = 1;
                     }
                  }
                  break;
               }
               checkNext = 0;
            } else {
               Item2 child = (Item2)childIterator.next();
               if (!addedItems.contains(child)) {
                  child.setParent(item);
                  item.attachChild(child);
               }
               checkNext = 1;
            }
         }
      }
      if (item != null) {
         this.document.registerHolder((EntryHolder)item.getHolder());
      }
   }

   private void buildMarkerCombo(boolean enabled) {
      int[] flags = CameraKeyframeDialog.getFlags();
      Item group = FormBuilder.asGroup(this.selectedItem);
      List<Entry2> list = group != null ? group.getEntries() : null;
      String[] names = null;
      if (list != null) {
         names = new String[list.size()];
         int index = 0;
         int checkBounds = flags != null ? 0 : 1;
         while (true) {
            if (checkBounds != 0) {
               if (index >= list.size()) {
                  break;
               }
               checkBounds = 0;
            } else {
               Entry2 entry = list.get(index);
               names[index] = entry.getName();
               this.markersByName.put(entry.getName(), entry);
               ++index;
               checkBounds = 1;
            }
         }
      }
      if (names != null && names.length > 0 && flags == null) {
         this.markerCombo = new JComboBox<String>(names);
         this.markerCombo.setEnabled(enabled);
         this.detailPanel.add(this.markerCombo, stringTable[53]);
         return;
      }
      this.markerCombo = new JComboBox();
      this.markerCombo.setEnabled(enabled);
      this.detailPanel.add(this.markerCombo, stringTable[53]);
   }

   private void buildCoordinateFields(boolean enabled) {
      ChangeListener changeListener;
      this.xField = new JTextField();
      this.xField.setEnabled(enabled);
      this.detailPanel.add(this.xField, stringTable[55]);
      this.xField.setColumns(10);
      this.xField.setText(this.selectedItem != null ? new StringBuilder().append(FormBuilder.truncate(this.localPosition.x)).toString() : "");
      changeListener = changeEvent -> {
         this.localPosition.x = Float.parseFloat(this.xField.getText());
         this.deltaPosition.x = this.localPosition.x - this.offset.x;
         this.xLabel.setText(new StringBuilder(stringTable[60]).append(this.deltaPosition.x >= 0.0 ? stringTable[41] : "").
                 append(FormBuilder.truncate(this.deltaPosition.x)).append("").toString());
      };
      Bindings.onChange(this.xField, changeListener::stateChanged);
      this.xLabel = new JLabel(new StringBuilder(stringTable[15]).append(this.deltaPosition.x >= 0.0 ? stringTable[48] : "").append(FormBuilder.truncate(this.deltaPosition.x)).append("").toString());
      this.xLabel.setEnabled(enabled);
      this.detailPanel.add(this.xLabel, stringTable[66]);
      this.yField = new JTextField();
      this.yField.setEnabled(enabled);
      this.detailPanel.add(this.yField, stringTable[29]);
      this.yField.setColumns(10);
      this.yField.setText(this.selectedItem != null ? new StringBuilder().append(FormBuilder.truncate(this.localPosition.y)).toString() : "");
      changeListener = changeEvent -> {
         this.localPosition.y = Float.parseFloat(this.yField.getText());
         this.deltaPosition.y = this.localPosition.y - this.offset.y;
         this.yLabel.setText(new StringBuilder(stringTable[14]).append(this.deltaPosition.y >= 0.0 ? stringTable[41] : "").append(FormBuilder.truncate(this.deltaPosition.y)).append("").toString());
      };
      Bindings.onChange(this.yField, changeListener::stateChanged);
      this.yLabel = new JLabel(new StringBuilder(stringTable[80]).append(this.deltaPosition.y >= 0.0 ? stringTable[41] : "").append(FormBuilder.truncate(this.deltaPosition.y)).append("").toString());
      this.yLabel.setEnabled(enabled);
      this.detailPanel.add(this.yLabel, stringTable[40]);
      this.zField = new JTextField();
      this.zField.setEnabled(enabled);
      this.detailPanel.add(this.zField, stringTable[16]);
      this.zField.setColumns(10);
      this.zField.setText(this.selectedItem != null ? new StringBuilder().append(FormBuilder.truncate(this.localPosition.z)).toString() : "");
      changeListener = changeEvent -> {
         this.localPosition.z = Float.parseFloat(this.zField.getText());
         this.deltaPosition.z = this.localPosition.z - this.offset.z;
         this.zLabel.setText(new StringBuilder(stringTable[3]).append(this.deltaPosition.z >= 0.0 ? stringTable[41] : "").append(FormBuilder.truncate(this.deltaPosition.z)).append("").toString());
      };
      Bindings.onChange(this.zField, changeListener::stateChanged);
      this.zLabel = new JLabel(new StringBuilder(stringTable[45]).append(this.deltaPosition.z >= 0.0 ? stringTable[41] : "").append(FormBuilder.truncate(this.deltaPosition.z)).append("").toString());
      this.zLabel.setEnabled(enabled);
      this.detailPanel.add(this.zLabel, stringTable[19]);
   }

   private void fillGroupCombo() {
      int[] flags = CameraKeyframeDialog.getFlags();
      ArrayList<Group3> groups = this.document.getPaths();
      String[] names = null;
      if (groups != null) {
         names = new String[groups.size()];
         int index = 0;
         int checkBounds = flags != null ? 0 : 1;
         while (true) {
            if (checkBounds != 0) {
               if (index >= groups.size()) {
                  break;
               }
               checkBounds = 0;
            } else {
               Group3 group = groups.get(index);
               names[index] = group.getName();
               this.groupsByName.put(group.getName(), group);
               ++index;
               checkBounds = 1;
            }
         }
      }
      if (names != null && names.length > 0 && flags == null) {
         this.groupCombo = new JComboBox<String>(names);
      } else {
         this.groupCombo = new JComboBox();
      }
      String selectedName = (String)this.groupCombo.getSelectedItem();
      this.selectedGroup = this.groupsByName.get(selectedName);
      this.groupCombo.addActionListener(actionEvent -> {
         String selected = (String)this.groupCombo.getSelectedItem();
         this.selectedGroup = this.groupsByName.get(selected);
      });
      this.topPanel.add(this.groupCombo, stringTable[73]);
   }

   private void fillItemCombo() {
      int[] flags = CameraKeyframeDialog.getFlags();
      this.items = this.document.getBooks();
      String[] names = null;
      if (this.items != null) {
         names = new String[this.items.size()];
         int index = 0;
         int checkBounds = flags != null ? 0 : 1;
         while (true) {
            if (checkBounds != 0) {
               if (index >= this.items.size()) {
                  break;
               }
               checkBounds = 0;
            } else {
               Book book = this.items.get(index);
               names[index] = book.getName();
               this.itemsByName.put(book.getName(), book);
               this.matricesById.put(book, book.getProperties());
               ++index;
               checkBounds = 1;
            }
         }
      }
      if (names != null && names.length > 0 && flags == null) {
         this.itemCombo = new JComboBox<String>(names);
      } else {
         this.itemCombo = new JComboBox();
      }
      this.topPanel.add(this.itemCombo, stringTable[24]);
      String selectedName = (String)this.itemCombo.getSelectedItem();
      this.selectedItem = this.itemsByName.get(selectedName);
      this.itemCombo.addActionListener(actionEvent -> {
         String selected = (String)this.itemCombo.getSelectedItem();
         int[] listenerFlags = CameraKeyframeDialog.getFlags();
         this.selectedItem = this.itemsByName.get(selected);
         int[] savedFlags = listenerFlags;
         this.nameField.setText(this.selectedItem != null ? this.selectedItem.getName() : "");
         ClMatrix clMatrix = this.selectedItem != null ? this.selectedItem.getMatrix() : null;
         Transforms transforms = AppContext3.getCatalog().getTransforms();
         if (clMatrix != null) {
            this.localPosition = transforms.toPoint(clMatrix.getM03(), clMatrix.getM13(), clMatrix.getM23(), true);
         }
         this.xField.setText(this.selectedItem != null ? new StringBuilder().append(FormBuilder.truncate(this.localPosition.x)).toString() : "");
         this.yField.setText(this.selectedItem != null ? new StringBuilder().append(FormBuilder.truncate(this.localPosition.y)).toString() : "");
         this.zField.setText(this.selectedItem != null ? new StringBuilder().append(FormBuilder.truncate(this.localPosition.z)).toString() : "");
         Item group = FormBuilder.asGroup(this.selectedItem);
         List list = group != null ? group.getEntries() : null;
         String[] markerNames = new String[]{};
         this.markersByName.clear();
         if (list != null) {
            markerNames = new String[list.size()];
            int index = 0;
            int checkBounds = savedFlags != null ? 0 : 1;
            while (true) {
               if (checkBounds != 0) {
                  if (index >= list.size()) {
                     break;
                  }
                  checkBounds = 0;
               } else {
                  Entry2 entry = (Entry2)list.get(index);
                  markerNames[index] = entry.getName();
                  this.markersByName.put(entry.getName(), entry);
                  ++index;
                  checkBounds = 1;
               }
            }
         }
         this.markerCombo.setModel(new DefaultComboBoxModel<String>(markerNames));
      });
   }

   public String getSummary() {
      CameraKeyframeDialog.getFlags();
      String detail = stringTable[67];
      String summary = stringTable[34] + stringTable[78];
      if (detail != null) {
         summary = summary + stringTable[74] + detail + stringTable[82];
      }
      summary = summary + stringTable[75];
      summary = summary + stringTable[51];
      summary = summary + stringTable[68];
      summary = summary + stringTable[9];
      summary = summary + stringTable[5];
      summary = summary + stringTable[13];
      summary = summary + stringTable[27];
      summary = summary + stringTable[11];
      summary = summary + stringTable[25];
      summary = summary + stringTable[28];
      summary = summary + stringTable[42];
      summary = summary + stringTable[11];
      summary = summary + stringTable[46];
      summary = summary + stringTable[39];
      summary = summary + stringTable[57];
      summary = summary + stringTable[11];
      summary = summary + stringTable[47];
      summary = summary + stringTable[8];
      summary = summary + stringTable[11];
      summary = summary + stringTable[50];
      if (Counter.getCount() != 0) {
         CameraKeyframeDialog.setFlags(new int[3]);
      }
      return summary + stringTable[18];
   }

   public void refreshPositions() {
      int[] flags = CameraKeyframeDialog.getFlags();
      int index = 0;
      int checkBounds = flags != null ? 0 : 1;
      while (true) {
         if (checkBounds != 0) {
            if (index >= this.items.size()) {
               return;
            }
            checkBounds = 0;
            continue;
         }
         Book book = this.items.get(index);
         PropertyStore propertyStore = this.matricesById.get(book);
         Transform transform = new Transform();
         transform.setIdentity();
         book.applyTransform(transform, propertyStore, true, true, true, true);
         ++index;
         checkBounds = 1;
      }
   }

   private void reloadItemCombo() {
      int[] flags = CameraKeyframeDialog.getFlags();
      this.items = this.document.getBooks();
      String[] names = null;
      this.itemsByName.clear();
      this.matricesById.clear();
      if (this.items != null) {
         names = new String[this.items.size()];
         int index = 0;
         int checkBounds = flags != null ? 0 : 1;
         while (true) {
            if (checkBounds != 0) {
               if (index >= this.items.size()) {
                  break;
               }
               checkBounds = 0;
            } else {
               Book book = this.items.get(index);
               names[index] = book.getName();
               this.itemsByName.put(book.getName(), book);
               this.matricesById.put(book, book.getProperties());
               ++index;
               checkBounds = 1;
            }
         }
      }
      String selectedName = (String)this.itemCombo.getSelectedItem();
      this.itemCombo.setModel(new DefaultComboBoxModel<String>(names));
      this.itemCombo.setSelectedItem(selectedName);
   }

   private void reloadGroupCombo() {
      ArrayList<Group3> groups = this.document.getPaths();
      int[] flags = CameraKeyframeDialog.getFlags();
      String[] names = null;
      this.groupsByName.clear();
      if (groups != null) {
         names = new String[groups.size()];
         int index = 0;
         int checkBounds = flags != null ? 0 : 1;
         while (true) {
            if (checkBounds != 0) {
               if (index >= groups.size()) {
                  break;
               }
               checkBounds = 0;
            } else {
               Group3 group = groups.get(index);
               names[index] = group.getName();
               this.groupsByName.put(group.getName(), group);
               ++index;
               checkBounds = 1;
            }
         }
      }
      String selectedName = (String)this.groupCombo.getSelectedItem();
      this.groupCombo.setModel(new DefaultComboBoxModel<String>(names));
      this.groupCombo.setSelectedItem(selectedName);
   }

   @Override
   public void onEventE(Change change) {
      Session3 session = (Session3)change.get(stringTable[33]);
      Item item = (Item)change.get(stringTable[76]);
      if (this.selectedItem == item) {
         ClMatrix clMatrix = this.selectedItem.getMatrix();
         this.localPosition = AppContext3.getCatalog().getTransforms().toPoint(clMatrix.getM03(), clMatrix.getM13(), clMatrix.getM23(), true);
         this.xField.setText(new StringBuilder().append(FormBuilder.truncate(this.localPosition.x)).toString());
         this.yField.setText(new StringBuilder().append(FormBuilder.truncate(this.localPosition.y)).toString());
         this.zField.setText(new StringBuilder().append(FormBuilder.truncate(this.localPosition.z)).toString());
      }
   }

   @Override
   public void onEventA(Change change) {
   }

   @Override
   public void onEventB(Change change) {
   }

   @Override
   public void onEventC(Change change) {
   }

   @Override
   public void onEventD(Change change) {
   }

   @Override
   public void onEventF(Change change) {
   }

   @Override
   public void onEventG(Change change) {
   }

   @Override
   public void onEventH(Change change) {
   }

   @Override
   public void onEventI(Change change) {
   }

   @Override
   public void onEventJ(Change change) {
   }

   @Override
   public void onEventK(Change change) {
   }

   @Override
   public void onEventL(Change change) {
   }

   @Override
   public void onEventM(Change change) {
      this.reloadGroupCombo();
   }

   @Override
   public void onEventN(Change change) {
   }

   @Override
   public void onEventO(Change change) {
      this.reloadGroupCombo();
   }

   @Override
   public void onEventP(Change change) {
      this.reloadItemCombo();
   }

   @Override
   public void onEventQ(Change change) {
   }

   @Override
   public void onEventR(Change change) {
      this.reloadItemCombo();
   }

   @Override
   public void onEventS(Change change) {
   }

   @Override
   public void onEventT(Change change) {
   }

   @Override
   public void onEventU(Change change) {
   }

   @Override
   public void onEventV(Change change) {
   }

   @Override
   public void onEventW(Change change) {
   }

   @Override
   public void nodeChanged(ItemEvent2 itemEvent) {
   }

   @Override
   public void nodeRemoved(ItemEvent2 itemEvent) {
   }

   @Override
   public void nodeMoved(ItemEvent2 itemEvent) {
   }

   @Override
   public void nodeAdded(ItemEvent2 itemEvent) {
   }

   @Override
   public void nodeSelected(ItemEvent2 itemEvent) {
   }

   @Override
   public void structureChanged(ItemEvent2 itemEvent) {
      this.offset = (Point3)itemEvent.get(stringTable[7]);
      this.xField.setText(new StringBuilder().append(FormBuilder.truncate(this.offset.x + this.deltaPosition.x)).toString());
      this.yField.setText(new StringBuilder().append(FormBuilder.truncate(this.offset.y + this.deltaPosition.y)).toString());
      this.zField.setText(new StringBuilder().append(FormBuilder.truncate(this.offset.z + this.deltaPosition.z)).toString());
   }

   @Override
   public void onModifyEvent(ChangeEvent2 changeEvent) {
      int[] flags = CameraKeyframeDialog.getFlags();
      switch (changeEvent.getKind()) {
         case SPECIFIC_DATA_MODIFIED: {
            Item changedItem = changeEvent.getItem();
            List list = null;
            if (this.selectedItem instanceof Item) {
               Item selected = (Item)this.selectedItem;
               list = changedItem != null ? selected.getEntries() : null;
            } else if (this.selectedItem instanceof Group2) {
               Item root = ((Group2)this.selectedItem).getFirstChild();
               list = changedItem != null ? root.getEntries() : null;
            }
            String[] names = new String[]{};
            this.markersByName.clear();
            if (list != null) {
               names = new String[list.size()];
               int index = 0;
               int checkBounds = flags != null ? 0 : 1;
               while (true) {
                  if (checkBounds != 0) {
                     if (index >= list.size()) {
                        break;
                     }
                     checkBounds = 0;
                  } else {
                     Entry2 entry = (Entry2)list.get(index);
                     names[index] = entry.getName();
                     this.markersByName.put(entry.getName(), entry);
                     ++index;
                     checkBounds = 1;
                  }
               }
            }
            DefaultComboBoxModel<String> defaultComboBoxModel = new DefaultComboBoxModel<String>(names);
            this.markerCombo.setModel(defaultComboBoxModel);
            break;
         }
         default:
            break;
      }
   }

   static {
      String[] table = new String[83];
      java.util.Arrays.fill(table, "");
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\u000e';
      int position = -1;
      decode:
      while (true) {
         if (encodedLength == 0) { stringTable = table; break decode; }
         int key = 89;
         position++;
         String chunk = encoded.substring(position, position + chunkLength);
         int stage = -1;
         while (true) {
            char[] chars = chunk.toCharArray();
            int index = 0;
            // each character is XORed with the chunk key and a mask chosen by its position
            do {
               int mask;
               switch (index % 7) {
                  case 0:
                     mask = 84;
                     break;
                  case 1:
                     mask = 103;
                     break;
                  case 2:
                     mask = 72;
                     break;
                  case 3:
                     mask = 125;
                     break;
                  case 4:
                     mask = 45;
                     break;
                  case 5:
                     mask = 126;
                     break;
                  default:
                     mask = 125;
                     break;
               }
               chars[index] = (char)(chars[index] ^ (key ^ mask));
               index++;
            } while (index < chars.length);
            String decoded = new String(chars).intern();
            switch (stage) {
               case 0:
                  table[count++] = decoded;
                  if ((position += chunkLength) < encodedLength) {
                     chunkLength = encoded.charAt(position);
                     break;
                  }
                  stringTable = table;
                  break decode;
               default:
                  table[count++] = decoded;
                  if ((position += chunkLength) < encodedLength) {
                     chunkLength = encoded.charAt(position);
                     continue decode;
                  }
                  encoded = "";
                  encodedLength = "".length();
                  chunkLength = '\u0014';
                  position = -1;
                  break;
            }
            key = 126;
            position++;
            chunk = encoded.substring(position, position + chunkLength);
            stage = 0;
         }
      }
      stringTable[21] = "Path";
      stringTable[43] = "Details";
      stringTable[44] = "Reset";
      stringTable[54] = "Markers";
      stringTable[56] = "Children";
      stringTable[79] = "Place";
   }
}
