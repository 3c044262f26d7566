package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import geometry.Point3;
import geometry.Vector3;

public class SurfaceRouter extends BaseSolver{
	
	public static final int TYPE_ID = 100004;

    @Override
    public int getTypeCode() {
        return TYPE_ID;
    }

	private static final float AREA_LIMIT = 500;
	
	public static final int MODE_COUNT = 3;
	
	public static final int MODE_ZERO = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;

	private static final String[] strings;

	// Decodes the string table: chunks are read length-prefixed and xor-ed with a rotating key.
	static {
		String[] table = new String[45];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0004';
		int position = -1;
		boolean secondPart = false;
		if (dataLength == 0)
			strings = table;
		else
		while (true) {
			position++;
			String chunk = data.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int charIndex = 0;
			do {
				int key;
				switch (charIndex % 7) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 87;
					break;
				case 4:
					key = 72;
					break;
				case 5:
					key = 112;
					break;
				default:
					key = 75;
					break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (41 ^ key));
				charIndex++;
			} while (charIndex < chars.length);
			table[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				strings = table;
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\r';
			position = -1;
			secondPart = true;
		}
		strings[25] = "select";
	}
	
	public SurfaceRouter() {
		setParamCount(MODE_COUNT);
	}

	@Override
	public double partialDerivative(int calt, double _x,double _y,double _z,double[] cvila,double[] cfere,double c0) {
		switch(calt){
		case 0: return SurfaceRouter.linearTerm(_x,_y,_z,cvila,cfere,c0); 
		case 1: return SurfaceRouter.quadraticTerm(_x,_y,_z,cvila,cfere,c0);
		case 2: return SurfaceRouter.constantTerm(_x,_y,_z, cvila, cfere, c0);
		}
		return 0;
	}

	@Override
	public double residual(double _x,double _y,double _z,double cvila[],double cfere[],double c0) {
		return c0-cvila[2]; 
	}

	@Override
	public double distance(double _x,double _y,double _z,double cvila[],double cfere[]) {
		return _x*cfere[0]+_y*cfere[1]+_z*cfere[2];
	}
	
	@Override
	public double[] toPoint(double[] cvila) {
		return Geometry3.buildFrame(cvila[0],cvila[1]);
	}
	
	private static double linearTerm(double _x,double _y,double _z,double cvila[],double cfere[],double c0){
		return Geometry2.dotProduct(_x,_y,_z,cfere[3],cfere[4],cfere[5]);
	}

	private static double quadraticTerm(double _x,double _y,double _z,double cvila[],double cfere[],double c0){
		double s=cfere[6];
		double t=cfere[7];
		double u=cfere[8];
		return cfere[13]*Geometry2.dotProduct(_x, _y, _z, s, t, u);
	}

	private static double constantTerm(double _x,double _y,double _z,double cvila[],double cfere[],double c0) {
		return -1;
	}
	
	public static BaseSolver create(Point3 location,Vector3 direction,List<Candidate> fluidVolumes,short[] coord){
		if(location==null||direction==null)return null;
		if(CollectionUtil.isEmpty(fluidVolumes))return null;
		BaseSolver seeder=new SurfaceRouter();
		double []cvila=buildCoords(location.x,location.y,location.z,direction.x,direction.y,direction.z);
		seeder.setParameters(cvila);
		seeder.fit(fluidVolumes,coord,new double[fluidVolumes.size()]);
		return seeder;
	}

	public static double[] buildCoords(double d,double e,double f,double s,double t,double u) {
		double[]cvila=new double[3];
		double[] vmat=Geometry3.buildFrameFromDirection(s,t,u);
		double _b = vmat[16];
		double _g = vmat[17];
		double _s = vmat[0];
		double _t = vmat[1];
		double _u = vmat[2];
		double _dot=d*_s+e*_t+f*_u;
		cvila[0]=_b;
		cvila[1]=_g;
		cvila[2]=_dot;
		return cvila;
	}
	
	private static RouteResult extractRoutes(FaceAnalyzer analyzer,List<Quantizer> leaves,Block bbox,double resolutionM,Point3 fluidLoc,int biggestNode,boolean optimize,boolean connectRoutes,boolean strictManifoldness,Path pathMralginParent){
		long eParts=System.currentTimeMillis();

		DensityRaster density=DensityRaster.create(analyzer,leaves,bbox,resolutionM,pathMralginParent);
		if(density==null){
			Log.logger.debug(strings[36]);
			return null;
		}
		boolean chainFromCell=false;
		
		Point3 pivot=analyzer.toLocal(fluidLoc);
		Cell selection=density.cellAt(pivot.x,pivot.y);
		if(selection==null||density.regionOf(selection)==-1){
			Log.logger.debug(strings[5]);
			return null;
		}
		int position=density.regionOf(selection);
		List<Integer> selectedIdentifiers=new ArrayList<Integer>();
		selectedIdentifiers.add(position);
		density.selectRegions(selectedIdentifiers);
		if(optimize)density.applyTolerance(0.2);

		List chain=chainFromCell?density.cells().get(density.regionOf(selection)):(List) density.cells().get(position);
		if(chain==null){
			Log.logger.debug(strings[2]);
			return null;
		}
		Log.logger.debug(strings[34]);
		
		Path pathMragin=(pathMralginParent!=null)?pathMralginParent.resolve(strings[6]):null;
		
		List<Polyline> routes=density.traceRoutes(chain,analyzer,biggestNode,connectRoutes,strictManifoldness,pathMragin!=null?pathMragin.toString():null);
		Log.logger.debug(new StringBuilder(strings[12]).append(System.currentTimeMillis()-eParts).append(strings[10]).toString());
		eParts=System.currentTimeMillis();
		double minX;
		double maxX;
		double minY;
		double maxY;
		int cols;
		int rows;
		if(routes!=null&&!routes.isEmpty()){
			Log.logger.debug(new StringBuilder(strings[11]).append(routes.size()>1?new StringBuilder(strings[1]).append(routes.size()-1).append(strings[26]).toString():"").toString());
			double mW=resolutionM/16.0;
			minX=bbox.getMin().x*resolutionM;
			maxX=bbox.getMax().x*resolutionM;
			minY=bbox.getMin().y*resolutionM;
			maxY=bbox.getMax().y*resolutionM;
			cols=(int) ((maxX-minX+1.0)/mW);
			rows=(int) ((maxY-minY+1.0)/mW);
		}
		else{
			Log.logger.debug(strings[30]);
			return null;
		}
		
		// Map every route point back through the analyzer onto the base plane.
		List<Polyline> tmp=new ArrayList<Polyline>();
		for(Polyline part:routes){
			Polyline intermed=new Polyline();
			tmp.add(intermed);
			for(int i=0;i<part.pointCount();i++){
				Point3 point=part.pointAt(i);
				double x=analyzer.localX(point.x,point.y,point.z);
				double y=analyzer.localY(point.x,point.y,point.z);
				intermed.addPoint(analyzer.toWorld(new Point3(x, y, 0.0)));
			}
		}

		List<Polyline> tmp1=new ArrayList<Polyline>();		
		for(Polyline polyline:tmp){
			if(optimize)polyline=MathUtil.simplify(polyline,false);
			if(polyline.pointCount()<=3){
				if(CollectionUtil.isEmpty(tmp1)){
					return null;
				}else{
					continue;
				}
			}else{
				tmp1.add(polyline);
			}
		}

		RouteResult res=new RouteResult(null);
		res.polylines=tmp1;
		Log.logger.debug(new StringBuilder(strings[33]).append(System.currentTimeMillis()-eParts).append(strings[38]).toString());

		eParts=System.currentTimeMillis();

		return res;

	}

	public static PlanResult solve(PlanRequest request,int possibleExpCount,List<Element2> occlusionElements,boolean useOcclusion,int featureDistance,boolean createCloud,boolean reportDetStatus,Context2 c, String cloudId) {
		int statusFlag=BaseSolver.getRunMode();

		PlanResult planResult=buildPlan(request,possibleExpCount,occlusionElements,useOcclusion,featureDistance,createCloud,reportDetStatus,c,cloudId);
		if(planResult==null){
			if(reportDetStatus){
				DetectionDescriptor e=new DetectionDescriptor();
				e.setMode(Phase.DETECT);
				e.setPayload(null);
				e.setStatus(ScanStatus.DONE_FAIL);
				EventDispatcher2.dispatch(new EventMessage(e));
			}
			return null;
		}

		FaceAnalyzer faceAnalyzer=planResult.faceAnalyzer;
		Block bbox=planResult.bbox;
		List<Quantizer> leaves=planResult.leaves;
		if(faceAnalyzer==null||bbox==null||leaves==null)return null;
		
		//Extract routes
		boolean optimize=request.optimize;
		double resolutionM=Platform2.resolution;
		planResult.routes=extractRoutes(faceAnalyzer,leaves,bbox,resolutionM,faceAnalyzer.getSourceLocation(),Platform2.maxNodeCount,optimize,request.connectRoutes,request.strictManifoldness,request.debugPath);

		
		if(reportDetStatus){
			DetectionDescriptor e=new DetectionDescriptor();
			e.setMode(Phase.DETECT);
			e.setPayload(null);
			if(planResult.routes!=null){
				e.setStatus(ScanStatus.ONGOING);
				RouteResult res=planResult.routes;
				double area=MathUtil.roundArea(res.computeArea(false));
				e.setMagnitude(area);
				if(statusFlag!=0)e.setStatus(ScanStatus.DONE_FAIL);
			}else{
				e.setStatus(ScanStatus.DONE_FAIL);
			}
			EventDispatcher2.dispatch(new EventMessage(e));
		}

		return planResult;
	}
	
	
	private static PlanResult buildPlan(PlanRequest r,int possibleExpCount,List<Element2> occlusionElements,boolean useOcclusion,int featureDistance,boolean createCloud,boolean reportDetStatus,Context2 c, String cloudId) {
		if(r.getLocation()==null)return null;
		Account canopyZ=null;
		
		if(c!=null){
			Account account=c.getSpace();
			if(account!=null){
				canopyZ=account;
			}
		}

		//build the canopy
		double resolutionM=Platform2.resolution;
		double seedCl=Platform2.seedHeight;
		double flatWeight=Platform2.maxSlope;
		short materialId=Platform2.materialId;
		
		FaceAnalyzer faceAnalyzer=SurfaceBuilder.build(r.getLocation(),r.gravity,r.referenceFrame,canopyZ,Platform2.analyzerMode,r.getFeatureBases(),possibleExpCount,occlusionElements,useOcclusion,featureDistance,true,true,0.0001);
		if(faceAnalyzer==null)return null;
		
		Log.logger.debug(new StringBuilder(strings[21]).append(faceAnalyzer.getSourceLocation()).append(strings[35]).append(faceAnalyzer.getFaceCount()).append(strings[37]).append(faceAnalyzer.getCellCount()).append(strings[29]).append(faceAnalyzer.getArea()).toString());
		
		return computePlan(faceAnalyzer,canopyZ,resolutionM,seedCl,flatWeight,materialId,r.getFeatureBases(),possibleExpCount,occlusionElements,useOcclusion,featureDistance,createCloud,reportDetStatus,c,cloudId,r.progress);
		
	}

	private static PlanResult computePlan(FaceAnalyzer faceAnalyzer,Account canopyZ,double resolutionM,double height,double maxSlope,short materialId,List<SpatialIndexBase> taggingDs,int possibleExpCount,List<Element2> occlusionElements,boolean useOcclusion,int featureDistance,boolean createCloud,boolean reportDetStatus,Context2 c,String cloudId,ProgressPanel pMon){
		Block bbox=new Block();
		List<Quantizer> wireframes=new ArrayList<Quantizer>();
		Map<String,Expansion> m=new HashMap<>();
		ClRotatedNode linkedCloud=null;
		
		Mesh cloudShape=null;
		if(createCloud&&c!=null){
			cloudShape=new Mesh(null);
			cloudShape.faceGroups=new ArrayList<>();
	        FaceGroup faceGroup=new FaceGroup("");
	        cloudShape.faceGroups.add(faceGroup);
		}
		
		boolean firstPass=true;
		Expansion rootExpansion=null;
		for(boolean fdone=false;!fdone;){
			if(ProgressPanel.isCancelled(pMon)){
				if(linkedCloud!=null){
					if(AppContext4.getMainWindow()!=null){
						List<Item2> toDelete=new ArrayList<Item2>();
						toDelete.add(linkedCloud);
						AppContext4.getMainWindow().fireEvent(EventType.DELETE_ITEMS, toDelete);
					}
				}
				return null;
			}
			Expansion current=null;
			if(firstPass){
				int row=0;
				int col=0;
				String cellKey=Integer.toString(row)+""+Integer.toString(col);
				current=new Expansion((short)row,(short)col,materialId,(float)resolutionM,(float)maxSlope,(float)height,faceAnalyzer);
				current.configure(faceAnalyzer.getConfiguration());
				rootExpansion=current;
				m.put(cellKey,current);
			}
			else{
				// Continue with the first expansion that is not finished yet.
				for(Map.Entry<String,Expansion> entry:m.entrySet()){
					String key=entry.getKey();
					Expansion candidate=entry.getValue();
					if(!candidate.isExpanded()){
						current=candidate;
						break;
					}
				}
			}
			
			if(current==null){
				fdone=true;
				break;
			}

			List data=current.getFrontier();
			boolean expanded=false;
			if(firstPass||!CollectionUtil.isEmpty(data)){
				expanded=current.expand(taggingDs,canopyZ,possibleExpCount,occlusionElements,useOcclusion,featureDistance);
			}
			firstPass=false;
			if(expanded){
				if(createCloud&&c!=null) {
					linkedCloud=Propagator.updateCloud(current!=null?current.getFaces():null, cloudShape, linkedCloud, c, cloudId, strings[22]);
				}
				Block cBox=current.getBounds();
				List<Quantizer> seedPathList1=current.getLeaves();
				if(Block.isValid(cBox)&&seedPathList1!=null){
					wireframes.addAll(seedPathList1);
					bbox.include(cBox.getMin());
					bbox.include(cBox.getMax());
					current.registerIn(m);
				}
				
				if(bbox!=null&&!fdone){
					float dx=(float) ((bbox.getMax().x-bbox.getMin().x)*resolutionM);
					float dy=(float) ((bbox.getMax().y-bbox.getMin().y)*resolutionM);
					float areainM=dx*dy;
					if(areainM>AREA_LIMIT){
						Log.logger.debug(new StringBuilder(strings[23]).append(dx).append(strings[40]).append(dy).append(strings[15]).append(areainM).append(strings[4]).toString());
					}
				}
					
				if(reportDetStatus){
					DetectionDescriptor e = new DetectionDescriptor();
					e.setMode(Phase.PROPAG);
					e.setStatus(ScanStatus.ONGOING);
					e.setPayload(null);
					if(wireframes!=null){
						double area=wireframes.size()*resolutionM*resolutionM;
						e.setMagnitude(area);
					}
					EventDispatcher2.dispatch(new EventMessage(e));
				}
			}
		}
		
		boolean validResults=bbox!=null&&Block.isValid(bbox)&&wireframes!=null;
		if(!validResults)return null;

		PlanResult planResult=new PlanResult();
		planResult.bbox=bbox;
		planResult.leaves=wireframes;
		planResult.linkedCloud=linkedCloud;
		planResult.faceAnalyzer=faceAnalyzer;
		planResult.rootExpansion=rootExpansion;
		planResult.expansions=m;
		planResult.resolution=resolutionM;
		planResult.materialId=materialId;
		planResult.account=canopyZ;
		
		Point3 fluidLocation=rootExpansion!=null?rootExpansion.getLocation():null;
		if(fluidLocation==null){
			Log.logger.error(strings[8]);
			return planResult;
		}

		short[] cell=Quantizer.quantize(fluidLocation.x,fluidLocation.y,fluidLocation.z,faceAnalyzer,resolutionM);
		planResult.seedCoord=rootExpansion.getSeedCoordinate(cell[0],cell[1]);
		
		return planResult;
	}

	public static String execute(List<SpatialIndexBase> featureBases,Location fluidLoc,Vector3 gravityVec,Account account,int possibleExpCount,boolean useOcclusion,int featureDistance,Path pathMragin,Object config,Context2 c,int layerIndex) {
		boolean originCacheCreation=false;
		boolean originState=false;
		boolean originReport=false;
		
		PlanRequest r=new PlanRequest(originCacheCreation,originState,originReport,Platform2.requestDefaults);
		r.setLocation(fluidLoc, account);
		r.gravity=gravityVec;
		r.setFeatureBases(featureBases);
		
		r.debugPath=pathMragin;
		
		r.progress=AppContext3.getInstance()!=null?AppContext3.getInstance().getProgressPanel():null;
		ProgressPanel.start(r.progress,Messages.format(strings[41],new Object[]{}));
		r.progressScale=100f;
		r.progress.setIndeterminate(true);
		
		List<Element2> occlusionElements=null;
		boolean createCloud=false;
		boolean reportStatus=true;
		boolean returnMessage=false;
		boolean visible=true;
		boolean storeCurrent=true;
		boolean idle=false;
		boolean setAsCurrent=false;
		if(config!=null&&config instanceof String){
			String initialConfig=(String) config;
			PropertyStore mragin=Conversions.parse(initialConfig);
			if(mragin!=null){
				// Each recognised key is switched on when its value is missing or empty.
				for(Map.Entry<Object,Object> entry:mragin.entries()){
					String key=String.valueOf(entry.getKey());
					String value=(String) entry.getValue();
					String lowerKey=key.toLowerCase();
					switch(lowerKey.hashCode()){
					case -1857729960:
						if(lowerKey.equals(strings[43]))idle=value==null||"".equals(value);
						break;
					case -1107236262:
						if(lowerKey.equals(strings[27]))storeCurrent=value==null||"".equals(value);
						break;
					case -1049725750:
						if(lowerKey.equals(strings[17]))createCloud=value==null||"".equals(value);
						break;
					case -1017313436:
						if(lowerKey.equals(strings[24]))r.auxiliaryOption=value==null||"".equals(value);
						break;
					case -906021636:
						if(lowerKey.equals(strings[25]))setAsCurrent=value==null||"".equals(value);
						break;
					case -467383426:
						if(lowerKey.equals(strings[32]))r.strictManifoldness=value==null||"".equals(value);
						break;
					case -338201869:
						if(lowerKey.equals(strings[16]))visible=value==null||"".equals(value);
						break;
					case -255656583:
						if(lowerKey.equals(strings[28]))reportStatus=value==null||"".equals(value);
						break;
					case -144723020:
						if(lowerKey.equals(strings[7]))r.texture=value==null||"".equals(value);
						break;
					case 283616936:
						if(lowerKey.equals(strings[42]))r.auxiliaryOption=value==null||"".equals(value);
						break;
					case 351107458:
						if(lowerKey.equals(strings[39]))returnMessage=value==null||"".equals(value);
						break;
					case 920878765:
						if(lowerKey.equals(strings[44]))r.connectRoutes=value==null||"".equals(value);
						break;
					default:
						break;
					}
				}
			}
		}

		String cloudId = strings[20] + layerIndex;

		Account contextAccount=c!=null?c.getSpace():null;

		PlanResult planResult=solve(r,possibleExpCount,occlusionElements,useOcclusion,featureDistance,createCloud,reportStatus,c,strings[0]+cloudId);
		if(planResult==null){
			ProgressPanel.hide(r.progress);
		    Log.logger.error(strings[3]);
			return returnMessage?strings[31]:null;
		}
		RouteResult res=planResult.routes;
		if(res==null){
			ProgressPanel.hide(r.progress);
			Log.logger.error(strings[13]);
			return returnMessage?strings[9]:null;
		}
		Store f=res.properties;
		f.put(strings[14],planResult);
		
		ClRotatedNode linkedCloud=planResult.linkedCloud;
		
		Item nProfile=res.createItem(true,null,contextAccount,false,false);
		
		BaseSolver seeder=null;
		if(nProfile instanceof PolylineShape){
			PolylineShape piece=(PolylineShape)nProfile;
			Map spurMaps=new HashMap<>();
			seeder=piece.createSeeder(featureBases,occlusionElements,useOcclusion,featureDistance,spurMaps,possibleExpCount);
			for(Object entry:spurMaps.entrySet()){
				DeviceQuery map=(DeviceQuery)((Map.Entry)entry).getValue();
				if(map!=null){
					map.release();
				}
			}
		}
		
		double area=res.computeArea(false);
		double lenght=MathUtil.roundArea(area);

		if(r.texture&&reportStatus){
			ProgressPanel.setProgressTo(r.progress,50.0);
			r.progress.setIndeterminate(false);
			DetectionDescriptor e=new DetectionDescriptor();
			e.setMode(Phase.TEXTURING);
			e.setPayload(null);
			e.setStatus(ScanStatus.ONGOING);
			EventDispatcher2.dispatch(new EventMessage(e));
		}
		
		BaseShape nItem=null;
		if(r.texture){
			nItem=Renderer.applyTexture(res,c.getSpace(),r,true);
		}
		else{
			nItem=res;
		}
		
		ClRotatedNode cProF=linkedCloud;
		if(cProF!=null){
			List<Item2> toDelete=new ArrayList<Item2>();
			toDelete.add(cProF);
			AppContext4.getMainWindow().fireEvent(EventType.DELETE_ITEMS,toDelete);
		}
		
		Item profile=null;
		if(nItem==null){
			ProgressPanel.hide(r.progress);
		    Log.logger.error(strings[13]);
			if(reportStatus){
				DetectionDescriptor e=new DetectionDescriptor();
				e.setMode(Phase.DETECT);
				e.setStatus(ScanStatus.DONE_FAIL);
				EventDispatcher2.dispatch(new EventMessage(e));
			}
			return returnMessage?strings[9]:null;
		}
		else{
			if(nItem.store!=null)nItem.store.clear();
			profile=nItem.createItem(true,AppContext4.getMainWindow(),c.getSpace(),false,true);
			if(r.texture&&(Object) profile instanceof ClRotatedNode){
				ClRotatedNode ppF=(ClRotatedNode) (Object) profile;
				ppF.setTextured(true);
			}
			profile.setName(cloudId,false);
			profile.setModified(new Date());
			
			if(seeder!=null){
				profile.setAttribute(strings[19], seeder.toString(), false);
	        }
		}
		boolean refresh=true;
		
		Transforms session=Session2.transformsFor(c);
		if(session==null)session=AppContext3.getDefault();
		Model3 model=session.getModel();
		Tree tree=session.getTree();

		Options op=new Options(visible,storeCurrent,idle);
		model.add(profile,refresh);
		
	    if(setAsCurrent){
	    	AppContext3.setSelected(profile);
	    }
		
		Log.logger.debug(new StringBuilder(strings[18]).append(profile.getLabel()).toString());
		tree.fireChange(ChangeKind.ITEM_ADDED,c,false,profile);
		
		if(reportStatus){
			DetectionDescriptor e = new DetectionDescriptor();
			e.setMode(Phase.DETECT);
			e.setPayload(null);
			e.setStatus(ScanStatus.DONE_SUCCESS);
			e.setMagnitude(lenght);
			EventDispatcher2.dispatch(new EventMessage(e));
		}

		ProgressPanel.hide(r.progress);
		
		return null;
	}

	/** A plane bends with no radius: infinite. */
	@Override
	public double getRadius() {
		return Double.POSITIVE_INFINITY;
	}

	public int getLevel() {
		return 5;
	}

}
