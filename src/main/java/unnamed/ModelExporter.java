package unnamed;

import cadex.Base_UTF16String;
import cadex.ModelData_Appearance;
import cadex.ModelData_Assembly;
import cadex.ModelData_Color;
import cadex.ModelData_Instance;
import cadex.ModelData_Model;
import cadex.ModelData_Part;
import cadex.ModelData_PropertyTable;
import cadex.ModelData_SceneGraphElement;
import cadex.ModelData_Texture;
import cadex.ModelData_TextureSet;
import cadex.ModelData_Transformation;

import annotations.Nullable;

import geometry.Transform;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class ModelExporter extends ModelData_Model.VoidElementVisitor
{	
	public Path getTexturePath(ModelData_Appearance appearance)
	{
		return texturePaths.get(appearance);
	}
	
	private final CadexModelImporter progress;
	private boolean binaryMode;
	private DataWriter writer;
	private String baseName;
	private String basePath;
	private boolean hasTextures;

	private final Stack<ModelData_Transformation> transformStack;
	private final Stack<SceneNode> nodeStack = new Stack<>();
	private final IndentBuilder depth;
	private final boolean logProperties;
	private final boolean visibleOnly;
	private final boolean mergeParts;
	private AppContext4 context;
	private Map<ModelData_Appearance, Path> texturePaths = new HashMap<>();

	private int partCount = 0;
	
	public ModelExporter(String modelName, boolean logProperties, Context2 ota, 
			boolean writeMetadata, boolean visibleOnly, boolean mergeParts, Transform transformInstances,
			AppContext4 ac, CadexModelImporter progress, boolean generateBuildings, boolean mergeSections, boolean binaryMode, 
			DataWriter writer, String baseName, String basePath, boolean hasTextures)
	{
		this.context = ac;
		this.logProperties = logProperties;
		this.visibleOnly = visibleOnly;
		this.mergeParts = mergeParts;
		this.depth = new IndentBuilder(0);
		this.progress = progress;
		this.binaryMode = binaryMode;
		this.writer = writer;
		this.baseName = baseName;
		this.basePath = basePath;
		boolean fijiRootRef = false;
		this.hasTextures = hasTextures;
		boolean forUnity = false;
		
		String featuresString = "";
		if ((this.basePath != null) && (!this.basePath.equals("")))
			featuresString += (!CollectionUtil.isEmpty(featuresString) ? "" : "") + STRINGS[21] + this.basePath;
		if (fijiRootRef)
			featuresString += (!CollectionUtil.isEmpty(featuresString) ? "" : "") + STRINGS[3];
		if (forUnity)
			featuresString += (!CollectionUtil.isEmpty(featuresString) ? "" : "") + STRINGS[7];
		if (this.hasTextures)
			featuresString += (!CollectionUtil.isEmpty(featuresString) ? "" : "") + STRINGS[25];

    	FileHeaderWriter.write("", "", 0, "", null, "", featuresString, ac, this.writer, this.baseName);

		try
		{
			this.writer.writeUTF(STRINGS[22]);
		} catch (IOException e)
		{
			Log.LOGGER.error(STRINGS[23]);
			Log.LOGGER.error(Log.stackTrace(e));
		}
		
		ModelData_Transformation firstTransform = new ModelData_Transformation();
		this.transformStack = new Stack<>();
		this.transformStack.push(firstTransform);
			
		synchronized (getLock()) {
			Date date = new Date();


			Group2 g2 = new Group2();
			g2.setLabel(modelName, false);
			g2.setCreated(date);
			g2.setModified(date, false);
			pushNode(new SceneNode(g2));
		}
	}
	
	private void pushNode(SceneNode n)
	{
		this.nodeStack.add(n);
		try {
			this.writer.writeUTF(STRINGS[14]);
		} catch (IOException e) {
			Log.LOGGER.error(STRINGS[6]);
			Log.LOGGER.error(Log.stackTrace(e));
		}
		
		n.getGeometry().save(new SaveContext().withStream(writer).withBaseName(baseName).withBasePath(basePath));
	}
	
	private void popNode()
	{
		this.nodeStack.pop();
		try
		{
			this.writer.writeUTF(STRINGS[8]);
		} catch (IOException e1)
		{
			Log.LOGGER.error(STRINGS[4]);
			Log.LOGGER.error(Log.stackTrace(e1));
		}
	}
	
	private SceneNode peekNode()
	{
		return this.nodeStack.peek();
	}
	
	private Object getLock()
	{
		return CollectionUtil.lockFor(context, this);
	}

	@Override
	public void Apply(ModelData_Part part)
	{
		this.progress.reportProgress(++this.partCount);

		this.depth.depth++;

		logElement(part);
		
		Color color = getColor(part);
        
        ModelData_Appearance appearance = loadAppearance(part);

		addPartNode(part.Name().toString(), color);
        
    	part.Accept(new PartVisitor(peekTransformation(), this.visibleOnly, this.mergeParts, this.progress, appearance));
		
		popNode();
		
		this.depth.depth--;
	}

	static final int assemblyTypeId;
	static final int instanceTypeId;
	static final int partTypeId;
	private static final String[] STRINGS;

	static
	{
		// decodes the string table, then reads the element type ids
		String[] decoded = new String[26];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\n';
		int pos = -1;
		int key = 7;
		boolean lastPart = false;
		while (dataLength > 0)
		{
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do
			{
				int mask;
				switch (n % 7)
				{
				case 0:
					mask = 9;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 21;
					break;
				case 3:
					mask = 67;
					break;
				case 4:
					mask = 95;
					break;
				case 5:
					mask = 100;
					break;
				default:
					mask = 78;
					break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength)
			{
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart)
			{
				break;
			}
			lastPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = '\u0004';
			pos = -1;
			key = 74;
		}
		STRINGS = decoded;
		assemblyTypeId = ModelData_Assembly.GetTypeId();
		instanceTypeId = ModelData_Instance.GetTypeId();
		partTypeId = ModelData_Part.GetTypeId();
	}
	
    private Stack<AssemblyFrame> assemblyStack = new Stack<>();
    
	@Override
	public boolean VisitEnter(ModelData_Assembly asm)
	{
		logElement(asm);
		
		AssemblyFrame g = new AssemblyFrame(asm);
		this.assemblyStack.add(g);
		
		logName(asm.Name().toString(), g.name);
	
		return true;
	}

	@Override
	public void VisitLeave(ModelData_Assembly asm)
	{
		AssemblyFrame frame = this.assemblyStack.peek();
		if (! frame.matches(asm))
		{
			Log.LOGGER.error(CollectionUtil.format(STRINGS[9], new Object[] {asm.Name().toString(), frame.assembly}));
			return;
		}
		this.assemblyStack.pop();
		popNode();
	}

	@Override
	public boolean VisitEnter(ModelData_Instance inst)
	{		
		this.depth.depth++;
		
		logElement(inst);
		
		ModelData_Transformation placement = new ModelData_Transformation();
		if (inst.HasTransformation())
		{
			placement = inst.Transformation();
		}
		
		ModelData_Transformation parentPlacement = peekTransformation();
		ModelData_Transformation transResult = parentPlacement.Multiplied(placement);
		this.transformStack.push(transResult);
		
		return true;
	}

	@Override
	public void VisitLeave(ModelData_Instance inst)
	{
		this.transformStack.pop();
		
		this.depth.depth--;
	}

	protected void logElement(ModelData_SceneGraphElement e)
	{
		if (this.logProperties)
		{
			ModelData_PropertyTable props = e.Properties();
			if (props != null)
			{
				PropertyVisitor v = new PropertyVisitor(this.depth.depth);
				props.Accept(v);
			}
		} 

		String name = e.Name().toString();

		String type = STRINGS[15];
		if (e.TypeId() == assemblyTypeId) 
		{
			type = STRINGS[20];
		} else if (e.TypeId() == instanceTypeId)
		{
			type = STRINGS[13];
			ModelData_Instance inst = ModelData_Instance.Cast(e);
			
			ModelData_SceneGraphElement ref = inst.Reference();
			Base_UTF16String refName = null;
			if (ref != null)
			{
				refName = ref.Name();
			}
			
			name = refName != null ? new Base_UTF16String(refName).toString() : "";
			
		} else if (e.TypeId() == partTypeId)
		{
			type = STRINGS[24];
		}

		Log.LOGGER.debug(this.depth.buildIndent() + STRINGS[16] + type + " " + name);

		Color color = getColor(e);
        	
		Log.LOGGER.debug(this.depth.buildIndent() + STRINGS[11] + color);
	}

	static Color getColor(ModelData_SceneGraphElement e)
	{
        ModelData_Appearance appearance = e.Appearance();        
        Color color = null;
		
		ModelData_Color matColor = new ModelData_Color();
		boolean hasColor =  (appearance != null) && (appearance.ToColor(matColor));
        if (hasColor)
        {
			color = new Color(matColor.R(), matColor.G(), matColor.B());
		}		
		
		return color;
	}
	
	@Nullable
	public ModelData_Appearance loadAppearance(ModelData_SceneGraphElement e)
	{
		ModelData_Appearance appearance = e.Appearance();
    	if (appearance != null)
    	{
    		// detect texture usage for the appearance
    		ModelData_TextureSet ts = appearance.TextureSet();
    		if (ts != null)
    		{
    			int texCount = 0;
    			ModelData_TextureSet.TextureIterator iter = new ModelData_TextureSet.TextureIterator(ts);
    			while (iter.HasNext())
    			{
    				ModelData_Texture t = iter.Next();
    				
    				Log.LOGGER.debug(STRINGS[2] + t.Name());
    				
    				try
    				{
    					t.Accept(new TexturePathCollector(appearance, this.texturePaths));
    				} catch (Exception e1)
    				{
    					Log.LOGGER.error(STRINGS[18]);
    					Log.LOGGER.error(Log.stackTrace(e1));
    				}
    				
    				texCount++;
    			}
    			
    			if (texCount > 1)
    			{
    				Log.LOGGER.error(STRINGS[10]);
    			} 
    		}
    	}
		return appearance;
	}
	
	protected ModelData_Transformation peekTransformation()
	{
		return this.transformStack.peek();
	}

	protected void logName(String typeName, Base_UTF16String name)
	{
		this.depth.reset();
		if (!name.IsEmpty())
		{
			Log.LOGGER.debug(typeName + STRINGS[1] + name.toString());
		} else
		{
			Log.LOGGER.debug(typeName + STRINGS[12]);
		}
	}

	private void addPartNode(String name, Color color)
	{
		SceneNode parent = peekNode();
		synchronized (getLock())
		{
			Date date = new Date();

			Group2 g2 = new Group2();
			g2.setLabel(name, false);
			g2.setCreated(date);
			g2.setModified(date);
			if (color != null)
			{
				g2.setColor(color);
			} else 
			{
				Color parentColor = resolveColor(parent, 0);
				if (parentColor != null)
					g2.setColor(parentColor);
			}
			pushNode(new SceneNode(g2));
		}
	}
	
	public Color resolveColor(SceneNode node, int iter)
	{
		if ((node != null) && (node.getGeometry() != null) && (node.getGeometry().getParentGroup() != null))
		{
			SceneNode compare = new SceneNode(node.getGeometry().getParentGroup());
			
			Color color = compare.getColor();
			if ( color == null )
			{
				color = resolveColor(compare, ++iter);
				Log.LOGGER.debug(STRINGS[17] + color + " " + iter);
			}
			return color;
		}
		
		return null;
	}

	public void writeStyle(Item ga, Color color)
	{
		SceneNode currentNode = peekNode();
		
		Group2 g2 = currentNode.getGeometry();

		if (color != null)
		{
			ga.setColor(color, false, false);
		}
		
		Date date = new Date();
			
		ga.setCreated(date);
		ga.setModified(date, false);
		ga.refresh();

		if ((ga.getName() != null) && (!ga.getName().equals("")))
		{
		} else
		{
			ga.setName(g2.getLabel(), false);
		}
		
		try
		{
			this.writer.writeUTF(STRINGS[0]);
			ga.save(new SaveContext().withStream(this.writer).withBaseName(baseName).withBasePath(basePath).withEmbedded(false).withTexturePath(null).withTextureMap(null));
			ga.writeContent();
							
			ga.finish();
			this.writer.writeUTF(STRINGS[19]);
		} catch (IOException e)
		{
			Log.LOGGER.error(STRINGS[5]);
			Log.LOGGER.error(Log.stackTrace(e));
		}
	}
}
