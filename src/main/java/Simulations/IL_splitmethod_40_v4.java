package Simulations;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class IL_splitmethod_40_v4 {

	private ArrayList populations;
	private ArrayList counties;
	private ArrayList geoIds;
	private ArrayList uniqueCounties;
	private HashMap countyCounts;
	private ArrayList ctyList;
	private HashMap ctyMap;
	private HashMap countyRows;
	private HashMap sharedLengths;
	private ArrayList neighbors;
	private ArrayList minLats;
	private ArrayList maxLats;
	private ArrayList minLons;
	private ArrayList maxLons;
	private File outputDir;
	private ArrayList tempList;

	private char delimiter = '\u0009';
	public IL_splitmethod_40_v4() {
		ArrayList simulations = new ArrayList();
		populations = new ArrayList();
		counties = new ArrayList();
		geoIds = new ArrayList();
		uniqueCounties = new ArrayList();
		countyCounts = new HashMap();
		ctyList = new ArrayList();
		ctyMap = new HashMap();
		countyRows = new HashMap();
		sharedLengths = new HashMap();
		neighbors = new ArrayList();
		minLats = new ArrayList();
		maxLats = new ArrayList();
		minLons = new ArrayList();
		maxLons = new ArrayList();
		tempList = new ArrayList();
	}


	public static void main(String[] args) {
		IL_splitmethod_40_v4 simulation = new IL_splitmethod_40_v4();
		File base = new File("/home/researcher/Dropbox/");
		// prefer the Windows location if it exists
		File dropbox = new File("C:/Research/Dropbox/");
		if (dropbox.exists()) {
			base = dropbox;
		}
		// run simulations indefinitely
		while (true) {
			long markTime = new Date().getTime();
			int numberSimsInFile = 40;
			int numberDistricts = 40;
			
			simulation.outputDir = new File(base, "ReformProject/IL");
			File output = new File(simulation.outputDir, "sims" + numberSimsInFile);
			output.mkdir();
			System.out.println(simulation.outputDir);
			simulation.loadTouchFiles(simulation.outputDir);
			simulation.runSimulation(numberDistricts, output);
			
		}

	}

	private ArrayList buildDistrict(ArrayList areaList, double d) {		
		Random rand = new Random();
		long markTime = new Date().getTime();		
		int sum = sumPopulation(areaList, populations);
		double popProportion = d / sum;
		int minSecondsb4Abort = 60;
		double timeCheck = new Double(new Date().getTime() - markTime)/new Double(1000);
		if (timeCheck > new Double(minSecondsb4Abort)){
			System.out.println(new StringBuilder().append("ABORTED PART I DISTRICT FORMATION AFTER WAITING: ").append(minSecondsb4Abort).toString());
			return null;
		}
		ArrayList valList = (ArrayList) areaList.clone();
		ArrayList listA = new ArrayList();
		ArrayList listB = new ArrayList();
		ArrayList QueA = new ArrayList();
		ArrayList QueB = new ArrayList();
		int l1 = ((Integer) valList.get(rand.nextInt(valList.size()))).intValue();
		listA.add(Integer.valueOf(l1));
		int p1 = ((Integer) populations.get(l1)).intValue();
		valList.remove(Integer.valueOf(l1));
		ArrayList nbrs = (ArrayList) neighbors.get(l1);
		for (int j = 0; j < nbrs.size(); j++) {
			int nbr = ((Integer) nbrs.get(j)).intValue();
			if (valList.contains(Integer.valueOf(nbr))) {
				QueA.add(Integer.valueOf(nbr));
			}

		}

		// the second seed is the area reached last from the first seed
		int l2 = lastReached(l1, (ArrayList) areaList.clone());
		if (valList.size() == 0 || l2 < 0){

			return null;
		}
		int c = rand.nextInt(valList.size());
		valList.get(c);
		listB.add(Integer.valueOf(l2));
		int p2 = ((Integer) populations.get(l2)).intValue();
		valList.remove(Integer.valueOf(l2));
		ArrayList nbrsc = (ArrayList) neighbors.get(l2);

		for (int k = 0; k < nbrsc.size(); k++) {
			int nbrc = ((Integer) nbrsc.get(k)).intValue();
			if (valList.contains(Integer.valueOf(nbrc)))
				QueB.add(Integer.valueOf(nbrc));
		}

		boolean absk = true;
		while (absk) {
			timeCheck = new Double(new Date().getTime() - markTime)/new Double(1000);
			if (timeCheck > new Double(minSecondsb4Abort)){
				System.out.println(new StringBuilder().append("ABORTED EARLY AFTER WAITING: ").append(minSecondsb4Abort).toString());
				return null;
			}
			if ((new Double(p1)) * ((1-popProportion)/(popProportion)) < new Double(p2)) {
				if (QueA.size() == 0)
					break;
				int a1 = -1;
				a1 = ((Integer) QueA.get(0)).intValue();
				for (; !valList.contains(Integer.valueOf(a1)); a1 = ((Integer) QueA.get(0)).intValue()) {
					QueA.remove(0);
					if (QueA.size() == 0)
						break;
				}

				if (QueA.size() == 0)
					break;
				listA.add(Integer.valueOf(a1));
				p1 += ((Integer) populations.get(a1)).intValue();
				valList.remove(Integer.valueOf(a1));
				ArrayList nbrsa = (ArrayList) neighbors.get(a1);
				for (int j = 0; j < nbrsa.size(); j++) {
					int nbra = ((Integer) nbrsa.get(j)).intValue();
					if (valList.contains(Integer.valueOf(nbra)))
						QueA.add(Integer.valueOf(nbra));
				}

			} else {
				if (QueB.size() == 0)
					break;
				int a1 = -1;
				a1 = ((Integer) QueB.get(0)).intValue();
				for (; !valList.contains(Integer.valueOf(a1)); a1 = ((Integer) QueB.get(0)).intValue()) {
					QueB.remove(0);
					if (QueB.size() == 0)
						break;
				}

				if (QueB.size() == 0)
					break;
				listB.add(Integer.valueOf(a1));
				p2 += ((Integer) populations.get(a1)).intValue();
				valList.remove(Integer.valueOf(a1));
				ArrayList nbrsb = (ArrayList) neighbors.get(a1);
				for (int l = 0; l < nbrsb.size(); l++) {
					int nbrb = ((Integer) nbrsb.get(l)).intValue();
					if (valList.contains(Integer.valueOf(nbrb)))
						QueB.add(Integer.valueOf(nbrb));
				}

			}
			if (valList.size() == 0)
				return listA;
		}
		if (valList.size() == 0) {
			return listA;
		}
		boolean flaga = true;
		if (QueA.size() == 0) {
			flaga = false;
		}
		while (valList.size() > 0) {
			for (int m = 0; m < valList.size(); m++) {

				int cnt = ((Integer) valList.get(m)).intValue();
				int pnt = ((Integer) populations.get(cnt)).intValue();
				if (flaga) {
					listA.add(Integer.valueOf(cnt));
					p1 += pnt;
				} else {
					listB.add(Integer.valueOf(cnt));
					p2 += pnt;
				}
				valList.remove(Integer.valueOf(cnt));
			}
		}

		if (new Double(p1) < d) {
			ArrayList changereps = (ArrayList) listB.clone();
			int tries = 0;
			for (int forcount = 0; changereps.size() != 0; forcount++) {

				int c1 = ((Integer) changereps.get(rand.nextInt(changereps.size()))).intValue();
				changereps.remove(Integer.valueOf(c1));

				int fAneeds = 0;
				int fBneeds = 0;
				ArrayList nbrstest3 = (ArrayList) neighbors.get(c1);
				for (int jforq = 0; jforq < nbrstest3.size(); jforq++) {
					int nbrQ55 = ((Integer) nbrstest3.get(jforq)).intValue();
					if (listB.contains(Integer.valueOf(nbrQ55)))
						fAneeds++;
					if (listA.contains(Integer.valueOf(nbrQ55)))
						fBneeds++;
				}

				if (fAneeds > 0 && fBneeds > 0) {

					tries++;
					if (tries >= 10)
						return null;
					ArrayList slistA = (ArrayList) listA.clone();
					ArrayList slistB = (ArrayList) listB.clone();
					ArrayList Aneed = new ArrayList();
					Aneed.add(Integer.valueOf(c1));
					slistA.add(Integer.valueOf(c1));
					slistB.remove(Integer.valueOf(c1));
					int np = (((Integer) populations.get(c1)).intValue());
					int aftercount = 0;
					while (new Double((p1 + np)) < d && aftercount < Aneed.size()) {
						int cal = ((Integer) Aneed.get(aftercount)).intValue();
						aftercount++;

						ArrayList nbrs3 = (ArrayList) neighbors.get(cal);
						for (int jmii = 0; jmii < nbrs3.size(); jmii++) {
							int nki = ((Integer) nbrs3.get(jmii)).intValue();
							if ((!Aneed.contains(Integer.valueOf(nki))) && (listB.contains(Integer.valueOf(nki)))) {
								Aneed.add(Integer.valueOf(nki));
								slistA.add(Integer.valueOf(nki));
								slistB.remove(Integer.valueOf(nki));

								np += ((Integer) populations.get(nki)).intValue();
							}
						}

					}

					boolean conn_flag = isContiguous(slistB, neighbors);

					if (conn_flag) {
						ArrayList tempSlistA = (ArrayList) slistB.clone();
						ArrayList tempSlistB = (ArrayList) slistA.clone();
						ArrayList savey = (ArrayList) Aneed.clone();
						int pai = 0;
						for (int pipaaai = 0; pipaaai < savey.size(); pipaaai++) {
							int paindex = ((Integer) savey.get(pipaaai)).intValue();
							pai += ((Integer) populations.get(paindex)).intValue();
						}

						return tempSlistB;
					}
				}
			}

			return null;
		} else {

			double upDistrictPop = new Double(sum) - d;
			ArrayList changereps = (ArrayList) listA.clone();
			int tries = 0;

			for (int forcount = 0; changereps.size() != 0; forcount++) {

				int c1 = ((Integer) changereps.get(rand.nextInt(changereps.size()))).intValue();
				changereps.remove(Integer.valueOf(c1));

				int fAneeds = 0;
				int fBneeds = 0;
				ArrayList nbrstest3 = (ArrayList) neighbors.get(c1);
				for (int jforq = 0; jforq < nbrstest3.size(); jforq++) {
					int nbrQ55 = ((Integer) nbrstest3.get(jforq)).intValue();
					if (listA.contains(Integer.valueOf(nbrQ55)))
						fAneeds++;
					if (listB.contains(Integer.valueOf(nbrQ55)))
						fBneeds++;
				}

				if (fAneeds > 0 && fBneeds > 0) {

					tries++;
					if (tries >= 10)
						return null;
					ArrayList slistA = (ArrayList) listB.clone();
					ArrayList slistB = (ArrayList) listA.clone();
					ArrayList Aneed = new ArrayList();
					Aneed.add(Integer.valueOf(c1));
					slistA.add(Integer.valueOf(c1));
					slistB.remove(Integer.valueOf(c1));
					int np = (((Integer) populations.get(c1)).intValue());
					int aftercount = 0;
					while (new Double((p2 + np)) < upDistrictPop && aftercount < Aneed.size()) {
						int cal = ((Integer) Aneed.get(aftercount)).intValue();
						aftercount++;

						ArrayList nbrs3 = (ArrayList) neighbors.get(cal);
						for (int jmii = 0; jmii < nbrs3.size(); jmii++) {
							int nki = ((Integer) nbrs3.get(jmii)).intValue();
							if ((!Aneed.contains(Integer.valueOf(nki))) && (listA.contains(Integer.valueOf(nki)))) {
								Aneed.add(Integer.valueOf(nki));
								slistA.add(Integer.valueOf(nki));
								slistB.remove(Integer.valueOf(nki));

								np += ((Integer) populations.get(nki)).intValue();
							}
						}

					}

					boolean conn_flag = isContiguous(slistB, neighbors);

					if (conn_flag) {
						ArrayList tempSlistA = (ArrayList) slistB.clone();
						ArrayList tempSlistB = (ArrayList) slistA.clone();
						ArrayList savey = (ArrayList) Aneed.clone();
						int pai = 0;
						for (int pipaaai = 0; pipaaai < savey.size(); pipaaai++) {
							int paindex = ((Integer) savey.get(pipaaai)).intValue();
							pai += ((Integer) populations.get(paindex)).intValue();
						}

						return tempSlistA;
					}
				}
			}

			return null;
		}
	}

	private ArrayList findCandidates(double d, ArrayList valList) {
		System.out.print(" |");
		ArrayList allIds = (ArrayList) valList.clone();
		Random rand = new Random();
		ArrayList listA = new ArrayList();
		int p1 = 0;
		ArrayList Que = new ArrayList();
		Que.clear();
		ArrayList Que2 = new ArrayList();
		Que2.clear();
		int count = 0;
		ArrayList removeSendtoC2 = new ArrayList();
		ArrayList removeSendtoC2len = new ArrayList();
		ArrayList removeSendtoC2mapping = new ArrayList();

		int randindex = rand.nextInt(valList.size());
		// start with the county of a randomly chosen area
		int lastcty = ((Integer) counties.get(((Integer) valList.get(randindex)).intValue())).intValue();

		boolean outerloop = true;
		while (outerloop) {
			count++;
			int addcty = 0;
			if (count > 500) {
				System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...");
				return null;
			}
			Que2.clear();
			ArrayList savedListA = (ArrayList) listA.clone();
			ArrayList savedValList = (ArrayList) valList.clone();

			int savedP1 = p1;

			for (int m = valList.size() - 1; m >= 0; m--) {
				int tempi = ((Integer) valList.get(m)).intValue();
				int station = ((Integer) counties.get(tempi)).intValue();
				if (station != lastcty)
					continue;
					addcty = 1;
					if (Que.contains(Integer.valueOf(tempi)))
						Que.remove(Integer.valueOf(tempi));
					listA.add(Integer.valueOf(tempi));
					valList.remove(Integer.valueOf(tempi));
					p1 += ((Integer) populations.get(tempi)).intValue();

					Que2.add(Integer.valueOf(tempi));
					ArrayList nbrs = (ArrayList) neighbors.get(tempi);
					for (int j = 0; j < nbrs.size(); j++) {
						int j1 = ((Integer) nbrs.get(j)).intValue();
						if (valList.contains(Integer.valueOf(j1)) && !Que.contains(Integer.valueOf(j1)))
							Que.add(Integer.valueOf(j1));
					}

				
			}

			if (p1 > d)
				if (isContiguous(savedValList, neighbors)) {

					int nch = 0;
					int itr = 0;
					double best = new Double(9.9999999E7);
					ArrayList champion = null;
					while (true) {
						itr++;
						if (itr > 100 && champion == null) {
							System.out.println(new StringBuilder(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED 100 TRIES. lastcty: ").append(lastcty).toString());

							return null;
						}
						ArrayList erroringlist = (ArrayList) savedListA.clone();
						int p2 = savedP1;
						ArrayList erroringlist2 = (ArrayList) valList.clone();

						// split the last county so that part 1 reaches its target population
						ArrayList a = buildDistrict(Que2, d - new Double(p2).doubleValue());
						if (a != null) {
							p2 += sumPopulation(a, populations);
							for (int k = 0; k < Que2.size(); k++) {
								int l = ((Integer) Que2.get(k)).intValue();
								if (a.contains(Integer.valueOf(l))) {
									erroringlist.add(Integer.valueOf(l));

								} else {
									erroringlist2.add(Integer.valueOf(l));
								}
							}

							double kj = new Double(p2).doubleValue() - d;
							double diff = Math.abs(kj);

							if (diff < new Double(350)) {
								boolean conlist1 = isContiguous(erroringlist, neighbors);

								boolean conlist2 = isContiguous(erroringlist2, neighbors);

								if ((conlist1) && (conlist2)) {
									double score = sumSharedLengths(erroringlist, erroringlist2, neighbors);

									if (score < best) {
										champion = new ArrayList();
										champion.add((ArrayList) erroringlist.clone());
										champion.add((ArrayList) erroringlist2.clone());
										champion.add(Integer.valueOf(p2));
										champion.add(Integer.valueOf(lastcty));
										champion.add(Integer.valueOf(itr));
										best = score;
									}

									nch++;
									
									if (nch >= 20) // stop after 20 valid candidates
									{
										
										return champion;
									}
								}
							}
						}
					}
				} else {
					System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");
					return null;
				}
			addcty = 0;
			while (true) {
				if (Que.size() > 0) {
					int s1 = 0;
					s1 = ((Integer) Que.get(rand.nextInt(Que.size()))).intValue();
					
					if (!valList.contains(Integer.valueOf(s1))) // valList is a shrinker
					{
						continue;
					}
					lastcty = ((Integer) counties.get(s1)).intValue();
					addcty = 1;
				}
				break;

			}

			if (addcty == 0) {
				lastcty = 0;
			}
		}

		return null;
	}

	private void runSimulation(int numberDistricts, File outputPath) {

		System.out.println("Starting PART 1...");
				
		tempList.clear();
		tempList.add(null);
		HashMap assignmentMap = new HashMap();
		ArrayList idsList = new ArrayList();
		int statewide = 0;
		for (int i = 1; i < populations.size(); i++) {
			statewide += ((Integer) populations.get(i)).intValue();
			idsList.add(Integer.valueOf(i));
		}
		
		System.out.println(new StringBuilder().append("STATEWIDE pop: ").append(statewide).toString());

		double idealDistrictPop =  new Double(statewide) / new Double(numberDistricts);
		System.out.println(new StringBuilder().append("IdealDistrictPop: ").append(idealDistrictPop).toString());
		ArrayList valList = (ArrayList) idsList.clone();
		HashMap mapOfCounties = new HashMap();
		mapOfCounties.put(Integer.valueOf(1), (ArrayList) idsList);
		int [] vals = new int[numberDistricts + 1];
		vals[1] = statewide;
		for (int i = 2; i <= numberDistricts; i++){
			vals[i] = 0;
		}
		// number of districts still to be carved out of each part
		ArrayList graphList = new ArrayList();
		graphList.add(Integer.valueOf(0));
		graphList.add(Integer.valueOf(numberDistricts));
		
		ArrayList reachlist = new ArrayList();
		for (int oi = 1; oi < populations.size(); oi++) {
			assignmentMap.put(Integer.valueOf(oi), Integer.valueOf(1));
		}
		mapOfCounties.put(Integer.valueOf(1), (ArrayList) idsList.clone());
		int p =1;
		while(p <= numberDistricts) {
			System.out.println(new StringBuilder().append("round: ").append(p).toString());			
			boolean abs = true;
			while (abs) {
				if (((Integer) graphList.get(p)).intValue() > 1) {
					int rp = (int) Math.floor(new Double(((Integer) graphList.get(p)).intValue()) / new Double(2).doubleValue());
					int rq = ((Integer) graphList.get(p)).intValue() - rp;
					ArrayList areaList = (ArrayList) ((ArrayList) mapOfCounties.get(Integer.valueOf(p))).clone();
					double prp = new Double(rp) / new Double(((Integer) graphList.get(p)).intValue());

					double part1pop = new Double(rp).doubleValue() * idealDistrictPop;
					ArrayList GlobalA = null;
					double GlobalScore = new Double(9999999);
					double bigdiff = new Double(999999);

					int counter = 0;
					int iterations = 0;
					while (true) {
						iterations++;
						if (iterations > 100 && GlobalA == null) {
							System.out.println(new StringBuilder().append("abandoned after: ").append(p).append(" 100 unsuccessful tries...").toString());
							return;
						}

						int parseInt = 0;
						int offpop = 0;
						int pct = 0;

						ArrayList candidates = findCandidates(part1pop, (ArrayList) areaList.clone());
						if (candidates != null) {
							counter++;
							ArrayList A = (ArrayList) candidates.get(0);
							ArrayList B = (ArrayList) candidates.get(1);
							parseInt = ((Integer) candidates.get(2)).intValue();
							double dpf = Math.abs(parseInt - part1pop);
							double part1prop = prp;
							double actualprop = 0.0D;
							offpop = sumPopulation(A, populations);
							int lastcty = ((Integer) candidates.get(3)).intValue();
							int mdtries = ((Integer) candidates.get(4)).intValue();
							pct = A.size();
							
							double score = sumSharedLengths(A, B, neighbors);
							if ((score < GlobalScore) || (score == GlobalScore && dpf < bigdiff)) {
								GlobalA = (ArrayList) candidates.clone();
								GlobalScore = score;
								bigdiff = dpf;
							}

							System.out.println(new StringBuilder().append(" OUTCOME: pop: ").append(parseInt).append(" offpop: ").append(offpop).append(" dpcts: ").append(pct).append(" score: ").append(score).append(" lastcty: ").append(lastcty).append(" mdtries: ").append(mdtries).toString());
							
							if (iterations > 1000 || counter > 10) {
								Object mdA = (ArrayList) GlobalA.get(0);
								Object mdB = (ArrayList) GlobalA.get(1);
								int mdPop = ((Integer) GlobalA.get(2)).intValue();
								
								for (int gi = 0; gi < areaList.size(); gi++) {
									int areaid = ((Integer) areaList.get(gi)).intValue();
									int k2 = graphList.size();
									if (((ArrayList) mdA).contains(Integer.valueOf(areaid))) {
										k2 = p;
									}
									
									assignmentMap.put(Integer.valueOf(areaid), Integer.valueOf(k2));
								}

								int populationA = sumPopulation((ArrayList) mdA, populations);
								int populationB = sumPopulation((ArrayList) mdB, populations);
								part1prop = prp;
								actualprop = new Double(populationA).doubleValue() / new Double(populationA+populationB).doubleValue();
								System.out.println(new StringBuilder().append("part1prop target: ").append(part1prop).append(delimiter).append(" Actual target: ").append(actualprop).toString());
								mapOfCounties.put(Integer.valueOf(p), (ArrayList) ((ArrayList) mdA).clone());
								int kabana = graphList.size();
								mapOfCounties.put(Integer.valueOf(kabana), (ArrayList) ((ArrayList) mdB).clone());
								graphList.set(p, Integer.valueOf(rp));

								graphList.add(Integer.valueOf(rq));
								break;
							}
						} else {
							continue;
						}
					}
					break;
				}
				p++;
				break;
			}
			System.out.println(new StringBuilder().append(graphList).append("").toString());
		}
		
		System.out.println(new StringBuilder().append("Preliminary Population Calculations").toString());
		
		int lowpop = 999999999;
		double[] popDeviation = new double[numberDistricts + 1];
		int highpop = 0;

		for (int i = 1; i <= numberDistricts; i++) {
			vals[i] = sumPopulation((ArrayList) mapOfCounties.get(Integer.valueOf(i)), populations);
			if (vals[i] < lowpop)
				lowpop = vals[i];
			if (vals[i] > highpop) {
				highpop = vals[i];
			}
			popDeviation[i] = new Double(vals[i]) - idealDistrictPop;
						System.out.println(new StringBuilder().append(Integer.toString(i)).append(delimiter).append(Integer.toString(vals[i])).append(delimiter).append(Double.toString(100 * vals[i] / idealDistrictPop)).append(delimiter).append(Double.toString(popDeviation[i])).toString());
		}
		
		double maxdev = Math.max(Math.abs(highpop - idealDistrictPop), Math.abs(lowpop - idealDistrictPop));
		System.out.println(new StringBuilder().append("low: ").append(lowpop).append(delimiter).append("high: ").append(highpop).append(delimiter).append("maxdev: ").append(maxdev).toString());
		writeResults(maxdev, valList, assignmentMap, outputPath);
	}

	private double sumSharedLengths(ArrayList una,ArrayList unb, ArrayList nbrList) {
		double score = new Double(0);
		for (int i = 0; i < una.size(); i++) {
			int keyi = ((Integer) una.get(i)).intValue();
			ArrayList nbrs = (ArrayList) nbrList.get(keyi);
			for (int j = 0; j < nbrs.size(); j++) {
				int dmnbr = ((Integer) nbrs.get(j)).intValue();
				if (unb.contains(Integer.valueOf(dmnbr))) {
					String k = new StringBuilder().append(keyi).append("_").append(dmnbr).toString();
					double value = ((Double) sharedLengths.get(k)).doubleValue();
					score += value;
				}
			}
		}
		
		return score;
	}

	private void writeResults(double maxdeviant, ArrayList valList, HashMap assigm, File outputPath) {
		if (maxdeviant > new Double(1000)) {
			System.out.println(new StringBuilder().append("NOT OUTPUTING SIMULATION BECAUSE MAXDEV: ").append(maxdeviant).toString());
			return;
		}
		System.out.println(new StringBuilder().append("OUTPUT SIMFILE: ").append(outputPath).toString());
		Double firstRandId = new Double(Math.random() * 50000.0D);
		firstRandId = Double.valueOf(0 + firstRandId.intValue());
		File finalSimFolder = new File(outputPath, Integer.toString(firstRandId.intValue()));
		while (finalSimFolder.exists()) {
			Double nextRandId = new Double(Math.random() * 50000.0D);
			nextRandId = Double.valueOf(0 + nextRandId.intValue());
			finalSimFolder = new File(outputPath, Integer.toString(nextRandId.intValue()));
		}
		
		finalSimFolder.mkdir();
		System.out.println(new StringBuilder().append("finalsimfolder: ").append(finalSimFolder).toString());
		File assignments = new File(finalSimFolder, "ass.txt");
		resetFile(assignments);
		for (int i = 0; i < valList.size(); i++) {
			int keyi = ((Integer) valList.get(i)).intValue();
			String resulti = Integer.toString(((Integer) assigm.get(Integer.valueOf(keyi))).intValue());
			writeLine(assignments, resulti);
		}

		for (int i = 0; i < valList.size(); i++) {}
	}

	private static int sumPopulation(ArrayList areaList, ArrayList populations) {
		int sum = 0;
		for (int i = 0; i < areaList.size(); i++) {
			int keyi = ((Integer) areaList.get(i)).intValue();
			int value = ((Integer) populations.get(keyi)).intValue();
			sum += value;
		}

		return sum;
	}

	private int lastReached(int l1, ArrayList allIds) {
		ArrayList Que2 = new ArrayList();
		Que2.add(Integer.valueOf(l1));
		int val = 0;
		int lastit = -1;
		while (Que2.size() < allIds.size() && val < Que2.size()) {
			int itr = ((Integer) Que2.get(val)).intValue();
			val++;
			ArrayList coNbrs = (ArrayList) neighbors.get(itr);
			for (int p = 0; p < coNbrs.size(); p++) {
				int nbz = ((Integer) coNbrs.get(p)).intValue();
				if (!Que2.contains(Integer.valueOf(nbz)) && allIds.contains(Integer.valueOf(nbz))) {
					Que2.add(Integer.valueOf(nbz));
					lastit = nbz;
				}
			}

		}

		return lastit;
	}

	private static boolean isContiguous(ArrayList valList, ArrayList neighbors) {
		boolean nonDPC = true;
		if (valList.size() <= 0)
			return true;
		ArrayList reached = new ArrayList();
		int val = ((Integer) valList.get(0)).intValue();
		reached.add(Integer.valueOf(val));
		ArrayList nbrs = (ArrayList) neighbors.get(val);

		ArrayList stack = new ArrayList();
		for (int i = 0; i < nbrs.size(); i++) {
			int nbr = ((Integer) nbrs.get(i)).intValue();
			if (valList.contains(Integer.valueOf(nbr)))
				stack.add(Integer.valueOf(nbr));
		}

		while (stack.size() > 0) {
			int top = ((Integer) stack.get(stack.size() - 1)).intValue();
			stack.remove(stack.size() - 1);
			if (!reached.contains(Integer.valueOf(top))) {
				reached.add(Integer.valueOf(top));
			}

			nbrs = (ArrayList) neighbors.get(top);

			for (int i = 0; i < nbrs.size(); i++) {
				int next = ((Integer) nbrs.get(i)).intValue();
				if ((!stack.contains(Integer.valueOf(next))) && (!reached.contains(Integer.valueOf(next)))) {
					if (valList.contains(Integer.valueOf(next))) {
						stack.add(Integer.valueOf(next));
					}

				}

			}

		}

		if (reached.size() == valList.size())
			nonDPC = true;
		else
			nonDPC = false;

		return nonDPC;
	}


	private void loadTouchFiles(File outputDir) {
			ArrayList filenames = new ArrayList();
			System.out.println(new StringBuilder().append("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: ").append(outputDir.toString()).toString());
			HashMap pop2600_countymap = new HashMap();
			File pop2600_tiprange = new File(outputDir, "touches_java.txt");
			File shared_len_file = new File(outputDir, "lengths_java.txt");
			File pop2600_student = new File(outputDir, "votes_java.txt");

			populations.clear();
			counties.clear();
			neighbors.clear();
			minLats.clear();
			minLons.clear();
			maxLats.clear();
			maxLons.clear();
			geoIds.clear();

			populations.add(null);
			counties.add(null);
			neighbors.add(null);
			minLats.add(null);
			minLons.add(null);
			maxLats.add(null);
			maxLons.add(null);
			geoIds.add(null);

			ArrayList student_data2 = readLines(pop2600_student);
			ArrayList touch_File_data2 = readLines(pop2600_tiprange);
			ArrayList shared_len_data2 = readLines(shared_len_file);

			HashMap validFieldMap = indexHeader((String) student_data2.get(0));
			ArrayList tempCountylist = new ArrayList();
			for (int i = 0; i < touch_File_data2.size(); i++) {
				String line_1 = (String) touch_File_data2.get(i);
				String shareline = (String) shared_len_data2.get(i);
				String line_2 = (String) student_data2.get(i + 1);

				Integer rown = Integer.valueOf(Integer.parseInt(getField(line_1, 0)));
				tempCountylist.add(rown);

				
				ArrayList nbs = parseIntList(getListField(line_1, 1, 999));

				neighbors.add(nbs);
				for (int m = 0; m < nbs.size(); m++) {
					int neighbor = ((Integer) nbs.get(m)).intValue();
					String mapping = new StringBuilder().append(i+1).append("_").append(neighbor).toString();
					double mapdouble = Double.parseDouble(getField(shareline, m + 1));
					sharedLengths.put(mapping, Double.valueOf(mapdouble));
				}

				String cg = getField(line_2, ((Integer) validFieldMap.get("rownumber")).intValue());

				String pops = getField(line_2, ((Integer) validFieldMap.get("totalpop")).intValue());
				String popmod = pops;
				if (pops.equals("NA")) {
					popmod = "0";
				}
				populations.add(Integer.valueOf(Integer.parseInt(popmod)));

				cg = getField(line_2, ((Integer) validFieldMap.get("cty")).intValue());
				counties.add(Integer.valueOf(Integer.parseInt(cg)));

				cg = getField(line_2, ((Integer) validFieldMap.get("geoid")).intValue());
				geoIds.add(cg);

				double cg2 = Double.parseDouble(getField(line_2, ((Integer) validFieldMap.get("minlat")).intValue()));
				minLats.add(Double.valueOf(cg2));

				cg2 = Double.parseDouble(getField(line_2, ((Integer) validFieldMap.get("maxlat")).intValue()));
				maxLats.add(Double.valueOf(cg2));

				cg2 = Double.parseDouble(getField(line_2, ((Integer) validFieldMap.get("minlon")).intValue()));
				minLons.add(Double.valueOf(cg2));

				cg2 = Double.parseDouble(getField(line_2, ((Integer) validFieldMap.get("maxlon")).intValue()));
				maxLons.add(Double.valueOf(cg2));
			}

			System.out.println("==============FINISHED FILE READING ==============");
			uniqueCounties.clear();
			countyCounts.clear();
			ctyList.clear();
			ctyMap.clear();
			countyRows.clear();
			for (int i = 0; i < tempCountylist.size(); i++) {
				int val = ((Integer) tempCountylist.get(i)).intValue();

				int pk = ((Integer) counties.get(val)).intValue();

				int cnt = 0;
				if (!uniqueCounties.contains(Integer.valueOf(pk))) {
					uniqueCounties.add(Integer.valueOf(pk));
					countyCounts.put(Integer.valueOf(pk), Integer.valueOf(0));
				}

				cnt = ((Integer) countyCounts.get(Integer.valueOf(pk))).intValue();
				countyCounts.put(Integer.valueOf(pk), Integer.valueOf(cnt + 1));

				if (!countyRows.containsKey(Integer.valueOf(pk))) {
					countyRows.put(Integer.valueOf(pk), new ArrayList());
				}
				ArrayList tempList = (ArrayList) countyRows.get(Integer.valueOf(pk));
				tempList.add(Integer.valueOf(val));
				countyRows.put(Integer.valueOf(pk), tempList);
			}


		}
	
	
	private static ArrayList readLines(File file) {
		ArrayList lines = new ArrayList();
		try {

			BufferedReader bufferedreader = new BufferedReader(new FileReader(file));
			String line;

			while ((line = bufferedreader.readLine()) != null)
				{
					lines.add(line);
				}
			bufferedreader.close();
		} catch (IOException ex) {
		}
		return lines;
	}

	private static void writeLine(File csvFile, String jdskjdk) {
		BufferedWriter bc = null;
		try {
			bc = new BufferedWriter(new FileWriter(csvFile, true));
			bc.write(jdskjdk);
			bc.newLine();
			bc.close();
		} catch (IOException e) {
			System.out.println("An I/O exception has occurred");
			System.out.println(new StringBuilder().append("couldn't write to: ").append(csvFile).toString());
		}
	}

	private ArrayList parseIntList(String data) {
		ArrayList ret = new ArrayList();
		while (data.length() > 0) {
			String sub;
			int ix = data.indexOf(delimiter);
			if (ix > 0) {
				sub = data.substring(0, ix);
				data = data.substring(ix + 1);
			} else {
				sub = data;
				data = "";
			}
			ret.add(Integer.valueOf(Integer.parseInt(sub)));
		}
		return ret;
	}

	private String getField(String data, int index) {
		String ret = "";
		int fieldcount = 0;
		for (int i = 0; i < data.length(); i++) {
			if (data.charAt(i) == delimiter) {
				fieldcount++;
			} else if (fieldcount == index) {
				if (data.charAt(i) != '"') {
					ret += data.charAt(i);
				}
			}
		}
		return ret;
	}

	private HashMap indexHeader(String data) {
		HashMap map = new HashMap();
		int ix = 0;
		String s = data;
		while (s.length() > 0) {
			int ifield = s.indexOf(delimiter);
			if (ifield >= 0) {
				String field = s.substring(0, ifield);
				s = s.substring(ifield + 1);
				map.put(field, Integer.valueOf(ix));
			} else {
				map.put(s, Integer.valueOf(ix));
				s = "";
			}

			ix++;
		}
		return map;
	}

	private String getListField(String data, int index, int maxPerShard) {
		String ret = "";
		int fieldcount = 0;
		for (int i = 0; i < data.length(); i++) {
			if (data.charAt(i) == delimiter) {
				fieldcount++;
				if (fieldcount > 999)
					return ret;
				if (fieldcount > 1) {
					ret += delimiter;
				}
			} else if (fieldcount > 0 && fieldcount <= 999) {
				if (data.charAt(i) != '"') {
					ret += data.charAt(i);
				}
			}
		}
		return ret;
	}

	private static void resetFile(File csvFile) {
		try {
			csvFile.createNewFile();
		} catch (IOException e) {}
		ArrayList Localdata = new ArrayList();
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(csvFile));
			for (int i = 0; i < Localdata.size(); i++)
				pw.println((String) Localdata.get(i));
			pw.close();
		} catch (IOException e) {
			System.out.println("An I/O exception has occurred");
			System.out.println(new StringBuilder().append("couldn't createnewfile: ").append(csvFile).toString());
		}
	}
}
