package unnamed;

import java.util.EventListener;

public interface ToolListener extends EventListener
  {
  public void onRemoved(ToolEventData data);

  public void onChildUpdated(ToolEventData data);

  public void onAdded(ToolEventData data);

  public void onChanged(ToolEventData data);

  public void onSwapped(ToolEventData data);
  }
